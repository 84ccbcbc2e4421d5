/*
 * Fills the public view fields of AnswerActivity by looking up each id through a ViewFinder, and
 * clears the same fields in unBindView. The ids match the @ViewInject annotations on those fields.
 * Each cast fails at run time if the layout holds a different view type.
 */
package com.finance.lawyer.consult.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class AnswerActivity_ViewBinder implements ViewBinder<AnswerActivity> {


    /**
     * source is handed to finder untouched, so what it must be depends on the ViewFinder in use.
     */
    @Override public void bindView(AnswerActivity target, Object source, ViewFinder finder) {
        target.portraitView = (SimpleDraweeView) finder.findView(source, R.id.sdv_answer_portrait);
        target.nameView = (TextView) finder.findView(source, R.id.tv_answer_name);
        target.dateView = (TextView) finder.findView(source, R.id.tv_answer_date);
        target.categoryView = (TextView) finder.findView(source, R.id.tv_answer_category);
        target.questionView = (TextView) finder.findView(source, R.id.tv_answer_question);
        target.answerInput = (EditText) finder.findView(source, R.id.et_answer_input);
        target.charCount = (TextView) finder.findView(source, R.id.tv_answer_char_number);
        target.submit = (TextView) finder.findView(source, R.id.tv_answer_submit);
    }

    /**
     * Nulls every field bound above so the activity drops its view references.
     */
    @Override public void unBindView(AnswerActivity target) {
        target.portraitView = null;
        target.nameView = null;
        target.dateView = null;
        target.categoryView = null;
        target.questionView = null;
        target.answerInput = null;
        target.charCount = null;
        target.submit = null;
    }
}
