/*
 * Fills the view fields of DialDetailActivity from a layout source and clears them again. bindView
 * looks up each of the eighteen views by id through the supplied ViewFinder and casts it to the
 * field's declared type. unBindView sets the same eighteen fields back to null.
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

public class DialDetailActivity_ViewBinder implements ViewBinder<DialDetailActivity> {

    /**
     * A cast throws ClassCastException if the layout gives one of these ids to a view of a
     * different type; additionLine needs no cast because its field is a plain View.
     */
    @Override
    public void bindView(DialDetailActivity activity, Object source, ViewFinder finder) {
        activity.statusText = (TextView) finder.findView(source, R.id.tv_dial_detail_status);
        activity.portraitView = (SimpleDraweeView) finder.findView(source, R.id.sdv_dial_detail_portrait);
        activity.nameText = (TextView) finder.findView(source, R.id.tv_dial_detail_name);
        activity.dateText = (TextView) finder.findView(source, R.id.tv_dial_detail_date);
        activity.categoryText = (TextView) finder.findView(source, R.id.tv_dial_detail_category);
        activity.questionText = (TextView) finder.findView(source, R.id.tv_dial_detail_question);
        activity.goContactRoot = (LinearLayout) finder.findView(source, R.id.ll_dial_detail_go_contact_root);
        activity.contactIcon = (ImageView) finder.findView(source, R.id.iv_dial_detail_contact_icon);
        activity.contactText = (TextView) finder.findView(source, R.id.tv_dial_detail_contact_text);
        activity.otherCountText = (TextView) finder.findView(source, R.id.tv_dial_detail_other_count);
        activity.otherIcon = (ImageView) finder.findView(source, R.id.iv_dial_detail_other_icon);
        activity.durationText = (TextView) finder.findView(source, R.id.tv_dial_detail_duration);
        activity.additionTitleRoot = (LinearLayout) finder.findView(source, R.id.ll_addition_title);
        // Left uncast because the field is declared as View, so any view type is accepted.
        activity.additionLine = finder.findView(source, R.id.view_addition_line);
        activity.additionRoot = (LinearLayout) finder.findView(source, R.id.ll_addition_root);
        activity.additionContentText = (TextView) finder.findView(source, R.id.tv_addition_content);
        activity.additionArrowRoot = (FrameLayout) finder.findView(source, R.id.fl_addition_arrow_root);
        activity.additionArrow = (ImageView) finder.findView(source, R.id.iv_addition_arrow);
    }

    /**
     * After this runs, any click handler or callback in the activity that touches these fields
     * would dereference null, so it must not run while such handlers can still fire.
     */
    @Override
    public void unBindView(DialDetailActivity activity) {
        activity.statusText = null;
        activity.portraitView = null;
        activity.nameText = null;
        activity.dateText = null;
        activity.categoryText = null;
        activity.questionText = null;
        activity.goContactRoot = null;
        activity.contactIcon = null;
        activity.contactText = null;
        activity.otherCountText = null;
        activity.otherIcon = null;
        activity.durationText = null;
        activity.additionTitleRoot = null;
        activity.additionLine = null;
        activity.additionRoot = null;
        activity.additionContentText = null;
        activity.additionArrowRoot = null;
        activity.additionArrow = null;
    }
}
