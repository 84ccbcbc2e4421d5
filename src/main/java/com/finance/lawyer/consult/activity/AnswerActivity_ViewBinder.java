package com.finance.lawyer.consult.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class AnswerActivity_ViewBinder implements ViewBinder<AnswerActivity> {


    @Override public void bindView(AnswerActivity t, Object source, ViewFinder finder) {
        t.portraitView = (SimpleDraweeView) finder.findView(source, R.id.sdv_answer_portrait);
        t.nameView = (TextView) finder.findView(source, R.id.tv_answer_name);
        t.dateView = (TextView) finder.findView(source, R.id.tv_answer_date);
        t.categoryView = (TextView) finder.findView(source, R.id.tv_answer_category);
        t.questionView = (TextView) finder.findView(source, R.id.tv_answer_question);
        t.answerInput = (EditText) finder.findView(source, R.id.et_answer_input);
        t.charCount = (TextView) finder.findView(source, R.id.tv_answer_char_number);
        t.submit = (TextView) finder.findView(source, R.id.tv_answer_submit);
    }

    /**
     * After unbinding, every view field is null, so no view may be touched once this has run.
     */
    @Override public void unBindView(AnswerActivity t) {
        t.portraitView = null;
        t.nameView = null;
        t.dateView = null;
        t.categoryView = null;
        t.questionView = null;
        t.answerInput = null;
        t.charCount = null;
        t.submit = null;
    }
}
