package com.finance.lawyer.center.fragment;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

/**
 * Copies views from source into CenterFragment's fields by resource id. Each cast must match the
 * view type in the layout, or binding throws ClassCastException. A field added here needs a
 * matching line in unBindView.
 */
public class CenterFragment_ViewBinder implements ViewBinder<CenterFragment> {
    @Override
    public void bindView(CenterFragment object, Object source, ViewFinder viewFinder) {
        object.portraitView = (SimpleDraweeView) viewFinder.findView(source, R.id.sdv_center_portrait);
        object.loginLayout = (RelativeLayout) viewFinder.findView(source, R.id.rl_center_login);
        object.usernameView = (TextView) viewFinder.findView(source, R.id.tv_center_username);
        object.statusView = (TextView) viewFinder.findView(source, R.id.tv_center_status);
        object.phoneView = (TextView) viewFinder.findView(source, R.id.tv_center_phone);
        object.certificateLayout = (LinearLayout) viewFinder.findView(source, R.id.ll_center_go_certificate);
        object.certificateTextView = (TextView) viewFinder.findView(source, R.id.tv_center_certificate_text);
        object.walletLayout = (LinearLayout) viewFinder.findView(source, R.id.ll_center_my_wallet);
        object.lawyerRankLayout = (LinearLayout) viewFinder.findView(source, R.id.ll_center_lawyer_rank);
        object.messageCenterLayout = (LinearLayout) viewFinder.findView(source, R.id.ll_center_message_center);
        object.messageNumberView = (TextView) viewFinder.findView(source, R.id.tv_center_message_number);
        object.creditScoreLayout = (LinearLayout) viewFinder.findView(source, R.id.ll_center_credit_score);
        object.creditNumberView = (TextView) viewFinder.findView(source, R.id.tv_center_credit_number);
        object.settingsLayout = (LinearLayout) viewFinder.findView(source, R.id.ll_center_settings);
        object.shareLayout = (LinearLayout) viewFinder.findView(source, R.id.ll_center_share);
    }

    /**
     * Clears every field bound in bindView so the fragment stops holding the views after
     * unbinding. Keep this list in step with bindView.
     */
    @Override
    public void unBindView(CenterFragment object) {
        object.portraitView = null;
        object.loginLayout = null;
        object.usernameView = null;
        object.statusView = null;
        object.phoneView = null;
        object.certificateLayout = null;
        object.certificateTextView = null;
        object.walletLayout = null;
        object.lawyerRankLayout = null;
        object.messageCenterLayout = null;
        object.messageNumberView = null;
        object.creditScoreLayout = null;
        object.creditNumberView = null;
        object.settingsLayout = null;
        object.shareLayout = null;
    }
}
