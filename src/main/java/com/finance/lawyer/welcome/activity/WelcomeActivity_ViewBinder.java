/*
 * Assigns WelcomeActivity's logo field from the source by id, and clears it on unbind. The id must
 * match the @ViewInject id.
 */
package com.finance.lawyer.welcome.activity;

import android.widget.ImageView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class WelcomeActivity_ViewBinder implements ViewBinder<WelcomeActivity> {

    @Override
    public void bindView(WelcomeActivity activity, Object source, final ViewFinder finder) {
        activity.logoView = (ImageView) finder.findView(source, R.id.iv_logo);
    }

    @Override
    public void unBindView(WelcomeActivity activity) {
        activity.logoView = null;
    }
}
