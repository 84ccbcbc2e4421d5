/*
 * Fills the fragment's view fields from the layout by resource id and clears them again. It casts
 * each view to the field's type, except viewClickIntercept, which is kept as a plain View.
 */
package com.finance.lawyer.home.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;
import com.eldavan.lib.widget.switchbutton.SwitchButton;

public class WorkstationFragment_ViewBinder implements ViewBinder<WorkstationFragment> {
    @Override
    public void bindView(WorkstationFragment target, Object source, ViewFinder finder) {
        target.switchDuty = (SwitchButton) finder.findView(source, R.id.sb_workstation_duty_switch);
        target.tvDutyState = (TextView) finder.findView(source, R.id.tv_duty_state);
        target.viewClickIntercept = finder.findView(source, R.id.view_click_intercept);
        target.llFastRoot = (LinearLayout) finder.findView(source, R.id.ll_workstation_fast_root);
        target.llDialRoot = (LinearLayout) finder.findView(source, R.id.ll_workstation_dial_root);
    }

    @Override
    public void unBindView(WorkstationFragment target) {
        target.switchDuty = null;
        target.tvDutyState = null;
        target.viewClickIntercept = null;
        target.llFastRoot = null;
        target.llDialRoot = null;
    }
}
