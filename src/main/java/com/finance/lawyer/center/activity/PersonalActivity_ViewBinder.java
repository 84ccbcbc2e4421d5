/*
 * Binds the personal-info screen: bindView looks up each view by its resource id through the given
 * ViewFinder, casts it and stores it in a field of PersonalActivity. unBindView sets those same
 * eighteen fields back to null. The activity can only use these fields after bindView has run, and
 * the fields are null again after unBindView.
 */
package com.finance.lawyer.center.activity;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

/**
 * The two methods cover the same eighteen fields, so a view added to one method needs a matching
 * line in the other.
 */
public class PersonalActivity_ViewBinder implements ViewBinder<PersonalActivity> {
    @Override
    public void bindView(final PersonalActivity target, Object source, ViewFinder finder) {
        target.stateView = (TextView)finder.findView(source, com.finance.lawyer.R.id.tv_personal_state);
        target.portraitTipView = (TextView)finder.findView(source, com.finance.lawyer.R.id.tv_personal_portrait_tip);
        // The portrait is a Fresco SimpleDraweeView, so the layout must declare that class for
        // this id.
        target.portraitView = (SimpleDraweeView)finder.findView(source, com.finance.lawyer.R.id.sdv_personal_portrait);
        target.portraitArrowView = (ImageView)finder.findView(source, com.finance.lawyer.R.id.iv_personal_portrait_arrow);
        target.nameInput = (EditText)finder.findView(source, com.finance.lawyer.R.id.et_personal_name_input);
        target.genderView = (TextView)finder.findView(source, com.finance.lawyer.R.id.tv_personal_gender_show);
        target.genderGroup = (RadioGroup)finder.findView(source, com.finance.lawyer.R.id.rg_personal_gender);
        target.professionLayout = (LinearLayout)finder.findView(source, com.finance.lawyer.R.id.ll_personal_profession_info_root);
        target.professionStateView = (TextView)finder.findView(source, com.finance.lawyer.R.id.tv_personal_profession_state);
        target.identifyLayout = (LinearLayout)finder.findView(source, com.finance.lawyer.R.id.ll_personal_identify_root);
        target.identifyStateView = (TextView)finder.findView(source, com.finance.lawyer.R.id.tv_personal_identify_state);
        target.photoLayout = (LinearLayout)finder.findView(source, com.finance.lawyer.R.id.ll_personal_profession_photo_root);
        target.photoStateView = (TextView)finder.findView(source, com.finance.lawyer.R.id.tv_personal_profession_photo_state);
        // The intro root is a FrameLayout, while the other section roots here are LinearLayouts,
        // so changing that container in the layout means changing this cast too.
        target.introLayout = (FrameLayout)finder.findView(source, com.finance.lawyer.R.id.fl_personal_intro_input_root);
        target.introInput = (EditText)finder.findView(source, com.finance.lawyer.R.id.et_personal_intro_input);
        target.introCharCountView = (TextView)finder.findView(source, com.finance.lawyer.R.id.tv_personal_intro_char_number);
        target.introShowView = (TextView)finder.findView(source, com.finance.lawyer.R.id.tv_personal_intro_show);
        target.submitView = (TextView)finder.findView(source, com.finance.lawyer.R.id.tv_personal_submit);
    }

    @Override
    public void unBindView(PersonalActivity target) {
        target.stateView = null;
        target.portraitTipView = null;
        target.portraitView = null;
        target.portraitArrowView = null;
        target.nameInput = null;
        target.genderView = null;
        target.genderGroup = null;
        target.professionLayout = null;
        target.professionStateView = null;
        target.identifyLayout = null;
        target.identifyStateView = null;
        target.photoLayout = null;
        target.photoStateView = null;
        target.introLayout = null;
        target.introInput = null;
        target.introCharCountView = null;
        target.introShowView = null;
        target.submitView = null;

    }
}
