/*
 * Fills the @ViewInject fields of CertificatePhotoActivity by looking up each view id in source
 * through the finder and casting it to the field's declared type. unBindView sets the same fields
 * back to null.
 */
package com.finance.lawyer.center.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class CertificatePhotoActivity_ViewBinder implements ViewBinder<CertificatePhotoActivity> {
    @Override
    public void bindView(CertificatePhotoActivity activity, Object source, ViewFinder finder) {
        activity.backButton = (ImageView) finder.findView(source, R.id.iv_top_back);
        activity.titleView = (TextView) finder.findView(source, R.id.tv_top_title);
        activity.licenseRoot = (LinearLayout) finder.findView(source, R.id.ll_certify_photo_license_root);
        activity.licensePic = (SimpleDraweeView) finder.findView(source, R.id.sdv_certify_photo_license_pic);
        activity.licenseTip = (TextView) finder.findView(source, R.id.tv_certify_photo_license_tip);
        activity.idRoot = (LinearLayout) finder.findView(source, R.id.ll_certify_photo_id_root);
        activity.idFrontPic = (SimpleDraweeView) finder.findView(source, R.id.sdv_certify_photo_id_front);
        activity.idBackPic = (SimpleDraweeView) finder.findView(source, R.id.sdv_certify_photo_id_back);
        activity.submitButton = (TextView) finder.findView(source, R.id.tv_certify_photo_submit);
        // No cast is needed because the field is declared as a plain View.
        activity.loadingView = finder.findView(source, R.id.ll_loading);
    }

    @Override
    public void unBindView(CertificatePhotoActivity activity) {
        activity.backButton = null;
        activity.titleView = null;
        activity.licenseRoot = null;
        activity.licensePic = null;
        activity.licenseTip = null;
        activity.idRoot = null;
        activity.idFrontPic = null;
        activity.idBackPic = null;
        activity.submitButton = null;
        activity.loadingView = null;
    }
}
