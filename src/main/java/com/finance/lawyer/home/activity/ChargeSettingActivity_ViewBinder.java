/*
 * Connects the charge-setting screen's view fields to its layout and later releases them. bindView
 * looks up each id through the given ViewFinder, using the passed object as the lookup root, and
 * casts the result to the field's type. unBindView sets the same thirteen fields to null so the
 * activity keeps no references to those views.
 */
package com.finance.lawyer.home.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.home.widget.ChargeSettingView;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class ChargeSettingActivity_ViewBinder implements ViewBinder<ChargeSettingActivity> {

    @Override
    public void unBindView(ChargeSettingActivity activity) {
        // Each field assigned in bindView is cleared here. A field added to one method needs the
        // matching line in the other.
        activity.fastRoot = null;
        activity.fastIcon = null;
        activity.fastClosedText = null;
        activity.fastSwitch = null;
        activity.fastLine = null;
        activity.fastContainer = null;
        activity.dialRoot = null;
        activity.dialIcon = null;
        activity.dialClosedText = null;
        activity.dialSwitch = null;
        activity.dialLine = null;
        activity.dialContainer = null;
        activity.commissionText = null;
    }


    @Override
    public void bindView(ChargeSettingActivity activity, Object object, ViewFinder finder) {
        // Each cast assumes the id names a view of that class in the layout. A mismatch throws
        // ClassCastException at bind time rather than later.
        activity.fastRoot = (LinearLayout) finder.findView(object, R.id.ll_charge_setting_fast_root);
        activity.fastIcon = (ImageView) finder.findView(object, R.id.iv_charge_setting_fast_icon);
        activity.fastClosedText = (TextView) finder.findView(object, R.id.tv_fast_closed);
        activity.fastSwitch = (ChargeSettingView) finder.findView(object, R.id.csv_charge_setting_fast_switch);
        // The two divider lines are stored as plain View, so their lookups need no cast.
        activity.fastLine = finder.findView(object, R.id.view_charge_set_fast_line);
        activity.fastContainer = (LinearLayout) finder.findView(object, R.id.ll_charge_setting_fast_container);
        activity.dialRoot = (LinearLayout) finder.findView(object, R.id.ll_charge_setting_dial_root);
        activity.dialIcon = (ImageView) finder.findView(object, R.id.iv_charge_setting_dial_icon);
        activity.dialClosedText = (TextView) finder.findView(object, R.id.tv_dial_closed);
        activity.dialSwitch = (ChargeSettingView) finder.findView(object, R.id.csv_charge_setting_dial_switch);
        activity.dialLine = finder.findView(object, R.id.view_charge_set_dial_line);
        activity.dialContainer = (LinearLayout) finder.findView(object, R.id.ll_charge_setting_dial_container);
        activity.commissionText = (TextView) finder.findView(object, R.id.tv_commission);
    }

}
