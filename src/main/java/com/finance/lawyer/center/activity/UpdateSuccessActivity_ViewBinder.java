/*
 * Binds and clears the single back TextView that UpdateSuccessActivity.initView gives its click
 * listener.
 */
package com.finance.lawyer.center.activity;

import android.widget.TextView;

import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class UpdateSuccessActivity_ViewBinder implements ViewBinder<UpdateSuccessActivity> {
    @Override
    public void bindView(final UpdateSuccessActivity target, Object source, ViewFinder finder) {
        target.backText = (TextView)finder.findView(source, com.finance.lawyer.R.id.tv_update_info_success_back);
    }

    @Override
    public void unBindView(UpdateSuccessActivity target) {
        target.backText = null;

    }
}
