/*
 * Fills the @ViewInject fields of FastDetailActivity by looking each id up through a ViewFinder,
 * and clears them again on unbind. bindView() and unBindView() cover the same fields, so every
 * reference set in one is dropped in the other. otherPortraitViews is handled by neither method;
 * initView() fills it with findViewById.
 */
package com.finance.lawyer.consult.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

/**
 * Typed on FastDetailActivity so the binder can write the activity's public view fields directly.
 */
public class FastDetailActivity_ViewBinder implements ViewBinder<FastDetailActivity> {
    @Override
    public void bindView(final FastDetailActivity target, Object source, ViewFinder finder) {
        // Each lookup is cast to the field's declared type, so a layout view of a different class
        // would fail at this cast.
        target.statusView = (TextView) finder.findView(source, R.id.tv_fast_detail_status);
        target.portraitView = (SimpleDraweeView) finder.findView(source, R.id.sdv_fast_detail_portrait);
        target.nameView = (TextView) finder.findView(source, R.id.tv_fast_detail_name);
        target.dateView = (TextView) finder.findView(source, R.id.tv_fast_detail_date);
        target.categoryView = (TextView) finder.findView(source, R.id.tv_fast_detail_category);
        target.questionView = (TextView) finder.findView(source, R.id.tv_fast_detail_question);
        target.answerRootLayout = (LinearLayout) finder.findView(source, R.id.ll_fast_detail_answer_root);
        target.answerIconView = (ImageView) finder.findView(source, R.id.iv_fast_detail_answer_icon);
        target.answerTextView = (TextView) finder.findView(source, R.id.tv_fast_detail_answer_text);

        target.additionTitleLayout = (LinearLayout) finder.findView(source, R.id.ll_addition_title);
        // No cast is needed here because additionLineView is declared as a plain View.
        target.additionLineView = finder.findView(source, R.id.view_addition_line);
        target.additionRootLayout = (LinearLayout) finder.findView(source, R.id.ll_addition_root);
        target.additionContentView = (TextView) finder.findView(source, R.id.tv_addition_content);
        target.additionArrowRoot = (FrameLayout) finder.findView(source, R.id.fl_addition_arrow_root);
        target.additionArrowView = (ImageView) finder.findView(source, R.id.iv_addition_arrow);

        target.otherAnswerTitleView = (TextView) finder.findView(source, R.id.tv_fast_detail_other_answer_title);
        target.otherAnswerTipView = (TextView) finder.findView(source, R.id.tv_fast_detail_other_answer_tip);
        target.otherPortraitRoot = (LinearLayout) finder.findView(source, R.id.ll_fast_detail_other_portrait_root);
        target.otherMoreView = (ImageView) finder.findView(source, R.id.iv_fast_detail_other_more);
    }

    @Override
    public void unBindView(FastDetailActivity target) {
        // Clearing the fields releases the view references; any use of them after unbinding would
        // hit null.
        target.statusView = null;
        target.portraitView = null;
        target.nameView = null;
        target.dateView = null;
        target.categoryView = null;
        target.questionView = null;
        target.answerRootLayout = null;
        target.answerIconView = null;
        target.answerTextView = null;

        target.additionTitleLayout = null;
        target.additionLineView = null;
        target.additionRootLayout = null;
        target.additionContentView = null;
        target.additionArrowRoot = null;
        target.additionArrowView = null;

        target.otherAnswerTitleView = null;
        target.otherAnswerTipView = null;
        target.otherPortraitRoot = null;
        target.otherMoreView = null;
    }
}
