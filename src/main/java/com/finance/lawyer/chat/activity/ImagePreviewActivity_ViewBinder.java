/*
 * Binds and releases the three views ImagePreviewActivity uses: the previewed image, the
 * original-size check box and the send label. bindView looks up each one by resource id in source
 * through the given ViewFinder. unBindView nulls the same fields so the activity stops holding
 * them.
 */
package com.finance.lawyer.chat.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class ImagePreviewActivity_ViewBinder implements ViewBinder<ImagePreviewActivity> {

    @Override
    public void bindView(ImagePreviewActivity target, Object source, ViewFinder viewFinder) {
        target.imageView = (ImageView) viewFinder.findView(source,R.id.iv_image_preview);
        target.oriCheckBox = (CheckBox) viewFinder.findView(source,R.id.cb_image_preview_ori);
        target.sendText = (TextView) viewFinder.findView(source,R.id.tv_image_preview_send);
    }

    @Override
    public void unBindView(ImagePreviewActivity target) {
        target.imageView = null;
        target.oriCheckBox = null;
        target.sendText = null;
    }
}
