/*
 * Fills ShareActivity's view fields with views found by id in the given source, and clears them
 * again. The ids here must match the @ViewInject ids on those fields.
 */
package com.finance.lawyer.share.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class ShareActivity_ViewBinder implements ViewBinder<ShareActivity> {

    @Override
    public void bindView(ShareActivity activity, Object source, final ViewFinder finder) {
        activity.wxFriendLayout = (LinearLayout) finder.findView(source, R.id.ll_wx_friend);
        activity.wxCircleLayout = (LinearLayout) finder.findView(source, R.id.ll_wx_circle);
        activity.qqFriendLayout = (LinearLayout) finder.findView(source, R.id.ll_qq_friend);
        activity.cancelText = (TextView) finder.findView(source, R.id.tv_cancel);
    }

    @Override
    public void unBindView(ShareActivity activity) {
        // Setting the fields to null means the activity no longer holds the views after unbinding.
        activity.wxFriendLayout = null;
        activity.wxCircleLayout = null;
        activity.qqFriendLayout = null;
        activity.cancelText = null;
    }
}
