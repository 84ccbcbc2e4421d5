package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK: an image given by URL, the card's thumbnail, which the
 * stand-in does not send.
 */
public class UMImage {

    /**
     * Keeps neither argument, unlike Umeng.
     */
    public UMImage(Context context, String url) {
    }
}
