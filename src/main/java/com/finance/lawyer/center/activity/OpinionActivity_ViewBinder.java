/*
 * Binds and clears OpinionActivity's three injected views: bindView looks each one up by id in
 * source through the finder and casts it to its field's type, and unBindView sets the same fields
 * back to null.
 */
package com.finance.lawyer.center.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class OpinionActivity_ViewBinder implements ViewBinder<OpinionActivity> {
    @Override
    public void bindView(OpinionActivity target, Object source, ViewFinder finder) {
        target.inputView = (EditText) finder.findView(source, R.id.et_opinion_input);
        target.charCountView = (TextView) finder.findView(source, R.id.tv_opinion_char_number);
        target.submitView = (TextView) finder.findView(source, R.id.tv_opinion_submit);
    }

    @Override
    public void unBindView(OpinionActivity target) {
        target.inputView = null;
        target.charCountView = null;
        target.submitView = null;
    }
}
