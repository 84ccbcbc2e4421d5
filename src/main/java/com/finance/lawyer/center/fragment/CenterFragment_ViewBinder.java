/*
 * Fills the center fragment's view fields by looking up each resource id through the given
 * ViewFinder on the given source, and sets the same fields back to null on unbind. These fields
 * are assigned here, so the fragment cannot use them before bindView has run, and after unBindView
 * they stay null until it runs again. Each findView result is cast straight to the field's
 * declared type, so a layout whose view for an id has another class throws ClassCastException
 * during binding.
 */
package com.finance.lawyer.center.fragment;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class CenterFragment_ViewBinder implements ViewBinder<CenterFragment> {
    @Override
    public void bindView(CenterFragment target, Object source, ViewFinder viewFinder) {
        // source is handed unchanged to every findView call, and the ViewFinder decides how to
        // search it.
        target.portraitView = (SimpleDraweeView) viewFinder.findView(source, R.id.sdv_center_portrait);
        target.loginLayout = (RelativeLayout) viewFinder.findView(source, R.id.rl_center_login);
        target.usernameView = (TextView) viewFinder.findView(source, R.id.tv_center_username);
        target.statusView = (TextView) viewFinder.findView(source, R.id.tv_center_status);
        target.phoneView = (TextView) viewFinder.findView(source, R.id.tv_center_phone);
        target.certificateLayout = (LinearLayout) viewFinder.findView(source, R.id.ll_center_go_certificate);
        target.certificateTextView = (TextView) viewFinder.findView(source, R.id.tv_center_certificate_text);
        target.walletLayout = (LinearLayout) viewFinder.findView(source, R.id.ll_center_my_wallet);
        target.lawyerRankLayout = (LinearLayout) viewFinder.findView(source, R.id.ll_center_lawyer_rank);
        target.messageCenterLayout = (LinearLayout) viewFinder.findView(source, R.id.ll_center_message_center);
        target.messageNumberView = (TextView) viewFinder.findView(source, R.id.tv_center_message_number);
        target.creditScoreLayout = (LinearLayout) viewFinder.findView(source, R.id.ll_center_credit_score);
        target.creditNumberView = (TextView) viewFinder.findView(source, R.id.tv_center_credit_number);
        target.settingsLayout = (LinearLayout) viewFinder.findView(source, R.id.ll_center_settings);
        target.shareLayout = (LinearLayout) viewFinder.findView(source, R.id.ll_center_share);
    }

    @Override
    public void unBindView(CenterFragment target) {
        // Nulling each reference releases the fragment's hold on the views; the fifteen fields
        // cleared here match the fifteen bound above one for one.
        target.portraitView = null;
        target.loginLayout = null;
        target.usernameView = null;
        target.statusView = null;
        target.phoneView = null;
        target.certificateLayout = null;
        target.certificateTextView = null;
        target.walletLayout = null;
        target.lawyerRankLayout = null;
        target.messageCenterLayout = null;
        target.messageNumberView = null;
        target.creditScoreLayout = null;
        target.creditNumberView = null;
        target.settingsLayout = null;
        target.shareLayout = null;
    }
}
