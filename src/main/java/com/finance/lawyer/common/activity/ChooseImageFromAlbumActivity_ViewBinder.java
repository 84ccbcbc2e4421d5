/*
 * bindView looks up ChooseImageFromAlbumActivity's four annotated top-bar views by id through the
 * given finder and casts each to its field type; unBindView nulls the same four. photoGridView is
 * set by neither method.
 */
package com.finance.lawyer.common.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class ChooseImageFromAlbumActivity_ViewBinder implements ViewBinder<ChooseImageFromAlbumActivity> {
    @Override
    public void bindView(ChooseImageFromAlbumActivity target, Object object, ViewFinder finder) {
        target.backImageView = (ImageView) finder.findView(object, R.id.iv_choose_image_top_back);
        target.titleRootLayout = (LinearLayout) finder.findView(object, R.id.ll_choose_image_top_title_root);
        target.titleTextView = (TextView) finder.findView(object, R.id.tv_choose_image_top_title);
        target.cancelTextView = (TextView) finder.findView(object, R.id.tv_choose_image_top_cancel);
    }

    @Override
    public void unBindView(ChooseImageFromAlbumActivity target) {
        // Clears exactly the fields that bindView set, so the target keeps no references to these
        // views after unbinding.
        target.backImageView = null;
        target.titleRootLayout = null;
        target.titleTextView = null;
        target.cancelTextView = null;
    }
}
