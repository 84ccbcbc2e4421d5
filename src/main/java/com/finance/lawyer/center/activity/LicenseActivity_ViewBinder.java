/*
 * Connects the practice-details page to its views: bindView looks up each row, label, arrow,
 * input, chip view and the save button by layout id and stores them in the activity's public
 * fields, and unBindView sets every one of them back to null. The ids match those in the
 * activity's ViewInject annotations.
 */
package com.finance.lawyer.center.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.common.widget.FloatView;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class LicenseActivity_ViewBinder implements ViewBinder<LicenseActivity> {

    /**
     * All thirteen lookups run before the activity's initView uses these fields, since initView
     * calls methods on them directly; each result is cast to the widget type the field declares,
     * so a layout whose view at an id has another type fails at that cast.
     */
    @Override
    public void bindView(final LicenseActivity target, Object source, ViewFinder finder) {
        target.dateRoot = ((LinearLayout) finder.findView(source, R.id.ll_license_date_root));
        target.licenseDateText = ((TextView) finder.findView(source, R.id.tv_license_date_state));
        target.licenseDateArrow = ((ImageView) finder.findView(source, R.id.iv_license_date_arrow));
        target.officeInput = ((EditText) finder.findView(source, R.id.et_license_office_input));
        target.cityRoot = ((LinearLayout) finder.findView(source, R.id.ll_license_city_root));
        target.cityStateText = ((TextView) finder.findView(source, R.id.tv_license_city_state));
        target.cityArrow = ((ImageView) finder.findView(source, R.id.iv_license_city_arrow));
        target.adeptRoot = ((LinearLayout) finder.findView(source, R.id.ll_license_adept_root));
        target.categoryTipText = ((TextView) finder.findView(source, R.id.tv_category_select_tip));
        target.adeptSelectText = ((TextView) finder.findView(source, R.id.tv_license_adept_select));
        target.adeptArrow = ((ImageView) finder.findView(source, R.id.iv_license_adept_arrow));
        target.adeptFloatView = ((FloatView) finder.findView(source, R.id.fv_license_adept_select));
        target.saveButton = ((TextView) finder.findView(source, R.id.tv_license_save));
    }

    /**
     * Clearing every field drops the activity's hold on the view tree; any use of these fields
     * after unbind will find them null.
     */
    @Override
    public void unBindView(final LicenseActivity target) {
        target.dateRoot = null;
        target.licenseDateText = null;
        target.licenseDateArrow = null;
        target.officeInput = null;
        target.cityRoot = null;
        target.cityStateText = null;
        target.cityArrow = null;
        target.adeptRoot = null;
        target.categoryTipText = null;
        target.adeptSelectText = null;
        target.adeptArrow = null;
        target.adeptFloatView = null;
        target.saveButton = null;
    }
}
