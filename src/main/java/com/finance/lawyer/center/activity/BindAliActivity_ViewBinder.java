/*
 * Fills the three fields of BindAliActivity marked @ViewInject by looking up their view ids
 * through the given finder, casting each to its widget type. unBindView nulls the same three
 * fields so the activity keeps no view references.
 */
package com.finance.lawyer.center.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class BindAliActivity_ViewBinder implements ViewBinder<BindAliActivity> {
    @Override
    public void bindView(BindAliActivity bindAliActivity, Object source, ViewFinder finder) {
        bindAliActivity.etBindName = (EditText) finder.findView(source, R.id.et_bind_name);
        bindAliActivity.etBindAccount = (EditText) finder.findView(source, R.id.et_bind_account);
        bindAliActivity.tvBindConfirm = (TextView) finder.findView(source, R.id.tv_bind_confirm);
    }

    @Override
    public void unBindView(BindAliActivity target) {
        target.etBindName = null;
        target.etBindAccount = null;
        target.tvBindConfirm = null;
    }
}
