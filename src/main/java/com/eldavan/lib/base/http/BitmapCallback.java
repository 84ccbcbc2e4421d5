package com.eldavan.lib.base.http;

import android.graphics.Bitmap;

/**
 * 图片请求回调，请求结果解码为Bitmap
 */
public class BitmapCallback extends ResponseCallback<Bitmap> {
}
