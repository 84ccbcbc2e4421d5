/*
 * Shows and edits a lawyer's practice details: license date, law office, city and areas of
 * expertise. The caller passes the current details as JSON together with a mode; initData parses
 * them, and initView either wires the editable rows and save button or, in view mode, disables
 * input and hides the controls. Each row opens a picker (date, city or expertise) whose callback
 * updates both the text on screen and the matching field. Saving checks that all four values are
 * present, packs them into a new ProfessionInfo, returns it as JSON with RESULT_OK and closes the
 * page.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.center.adapter.LicenseFvAdapter;
import com.finance.lawyer.center.bean.ProfessionInfo;
import com.finance.lawyer.center.bean.SelectItem;
import com.finance.lawyer.center.helper.CategoryDialogHelper;
import com.finance.lawyer.common.bean.ConfigInfo;
import com.finance.lawyer.common.helper.CitySelectHelper;
import com.finance.lawyer.common.helper.DatePickerHelper;
import com.finance.lawyer.common.widget.FloatView;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExDateUtils;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 律师执业信息
 */
public class LicenseActivity extends XyBaseActivity {

    /**
     * The same key carries the JSON passed in by start and the JSON returned by submit.
     */
    public static final String ARG_PROFESSION_INFO = "arg_profession_info";

    public static final String ARG_TYPE = "arg_type";

    /**
     * 查看；不可修改
     */
    public static final int TYPE_VIEW = 0;

    /**
     * 编辑，设置、修改执业信息
     */
    public static final int TYPE_EDIT = 1;

    /**
     * jsonProfession may be null or empty, in which case the form starts blank; the result comes
     * back to the caller under requestCode.
     */
    public static void start(Activity activity, int requestCode, int type, String jsonProfession) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, LicenseActivity.class);
        intent.putExtra(ARG_PROFESSION_INFO, jsonProfession);
        intent.putExtra(ARG_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @ViewInject(R.id.ll_license_date_root)
    public LinearLayout dateRoot;
    @ViewInject(R.id.tv_license_date_state)
    public TextView licenseDateText;
    @ViewInject(R.id.iv_license_date_arrow)
    public ImageView licenseDateArrow;
    @ViewInject(R.id.et_license_office_input)
    public EditText officeInput;
    @ViewInject(R.id.ll_license_city_root)
    public LinearLayout cityRoot;
    @ViewInject(R.id.tv_license_city_state)
    public TextView cityStateText;
    @ViewInject(R.id.iv_license_city_arrow)
    public ImageView cityArrow;
    @ViewInject(R.id.ll_license_adept_root)
    public LinearLayout adeptRoot;
    @ViewInject(R.id.tv_category_select_tip)
    public TextView categoryTipText;
    @ViewInject(R.id.tv_license_adept_select)
    public TextView adeptSelectText;
    @ViewInject(R.id.iv_license_adept_arrow)
    public ImageView adeptArrow;
    @ViewInject(R.id.fv_license_adept_select)
    public FloatView adeptFloatView;
    @ViewInject(R.id.tv_license_save)
    public TextView saveButton;

    /**
     * Stays TYPE_EDIT when the intent has no type extra.
     */
    private int type = TYPE_EDIT;
    /**
     * hasDate and hasCity record whether a value came from the passed-in info or a picker; submit
     * checks these flags, not the text shown on screen.
     */
    private boolean hasDate = false;// 是否有执业日期
    private boolean hasCity = false;// 是否已选择城市
    private String licenseDate = "";// 执业日期
    private String office = "";// 所在律所
    private String cityCode = "";// 城市代码
    private String cityName = "";// 城市名称
    private List<SelectItem> cities;// 省市列表信息
    private List<SelectItem> adeptItems;// 全部擅长列表
    /**
     * Null until prefilled expertise or a picker result sets it; submit rejects null or empty.
     */
    private List<CategoryDialogHelper.Select> selectedAdepts;// 选中的擅长
    private ProfessionInfo professionInfo;
    private LicenseFvAdapter adeptAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_license;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);

        // Any value other than TYPE_EDIT, not only TYPE_VIEW, gives the read-only layout in
        // initView.
        type = intent.getIntExtra(ARG_TYPE, TYPE_EDIT);
        String jsonProfession = intent.getStringExtra(ARG_PROFESSION_INFO);
        if (!TextUtils.isEmpty(jsonProfession)) {
            // Parsing runs only on non-empty JSON; otherwise professionInfo stays null and nothing
            // is prefilled.
            professionInfo = ExConvertUtils.jsonToObject(jsonProfession, ProfessionInfo.class);
        }
    }

    @Override
    protected void initNavigation(ExNavigation exNavigation) {
        super.initNavigation(exNavigation);
        exNavigation.setTitle(R.string.license_title);
    }

    @Override
    protected void initView() {
        // Click listeners are attached only in edit mode, so in view mode the rows and save button
        // never reach onClick.
        if (type == TYPE_EDIT) {
            dateRoot.setOnClickListener(this);
            cityRoot.setOnClickListener(this);
            adeptRoot.setOnClickListener(this);
            saveButton.setOnClickListener(this);
        } else {
            officeInput.setEnabled(false);
            saveButton.setVisibility(View.GONE);
            licenseDateArrow.setVisibility(View.GONE);
            cityArrow.setVisibility(View.GONE);
            categoryTipText.setVisibility(View.GONE);
            adeptSelectText.setVisibility(View.GONE);
            adeptArrow.setVisibility(View.GONE);
        }

        adeptAdapter = new LicenseFvAdapter(activity);
        adeptFloatView.setHorizontalSpacing(ExConvertUtils.dpToPx(8.0F));
        adeptFloatView.setVerticalSpacing(ExConvertUtils.dpToPx(8.0F));

        // Each field is prefilled only where the passed-in value is non-empty, with its text
        // switched to the filled color; empty values keep the layout's placeholder.
        if (professionInfo != null) {
            if (!TextUtils.isEmpty(professionInfo.licenseDate)) {
                licenseDateText.setTextColor(getResources().getColor(R.color.color_333333));
                licenseDateText.setText(professionInfo.licenseDate);
                licenseDate = professionInfo.licenseDate;
                hasDate = true;
            }

            if (!TextUtils.isEmpty(professionInfo.lawyerOffice)) {
                officeInput.setText(professionInfo.lawyerOffice);
            }

            if (!TextUtils.isEmpty(professionInfo.cityName)) {
                cityStateText.setTextColor(getResources().getColor(R.color.color_333333));
                cityStateText.setText(professionInfo.cityName);
                // Only the name is checked, so a non-empty city name with an empty code still sets
                // hasCity.
                cityCode = professionInfo.cityCode;
                cityName = professionInfo.cityName;
                hasCity = true;
            }

            if (!ExUtils.isEmpty(professionInfo.adepts)) {
                adeptFloatView.setVisibility(View.VISIBLE);
                adeptAdapter.setSelects(professionInfo.adepts);
                adeptFloatView.setAdapter(adeptAdapter);
                // A separate list is made so that changes to selectedAdepts do not alter
                // professionInfo.adepts.
                selectedAdepts = new ArrayList<>();
                selectedAdepts.addAll(professionInfo.adepts);
            }
        }
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.ll_license_date_root) {
            showDatePicker();
        } else if (id == R.id.ll_license_city_root) {
            showCityPicker();
        } else if (id == R.id.ll_license_adept_root) {
            showAdeptPicker();
        } else if (id == R.id.tv_license_save) {
            submit();
        }
    }

    private void submit() {
        // Checks run in screen order and stop at the first failure with its own toast; the date
        // must have been set and must differ from the hint text.
        if (!hasDate || TextUtils.equals(licenseDate, getString(R.string.license_date_hint))) {
            ExToastUtils.show(R.string.license_toast_empty_date);
            return;
        }

        // The office is read from the input only at save time and trimmed, so input of only spaces
        // counts as empty.
        office = officeInput.getText().toString().trim();
        if (TextUtils.isEmpty(office)) {
            ExToastUtils.show(R.string.license_toast_empty_office);
            return;
        }

        // A city must have been picked, and its code must differ from the city hint text.
        if (!hasCity || TextUtils.equals(cityCode, getString(R.string.license_city_hint))) {
            ExToastUtils.show(R.string.license_toast_empty_city);
            return;
        }

        if (ExUtils.isEmpty(selectedAdepts)) {
            ExToastUtils.show(R.string.license_toast_empty_adept);
            return;
        }

        // A new object is built, so the caller receives only these four edited values, with its
        // own copy of the expertise list.
        ProfessionInfo info = new ProfessionInfo();
        info.licenseDate = licenseDate;
        info.lawyerOffice = office;
        info.cityCode = cityCode;
        info.cityName = cityName;
        info.adepts = new ArrayList<>();
        info.adepts.addAll(selectedAdepts);

        Intent intent = new Intent();
        intent.putExtra(ARG_PROFESSION_INFO, ExConvertUtils.toJson(info));
        ExToastUtils.show(R.string.license_toast_success);
        // RESULT_OK with the JSON extra is set before closing, so the caller's result handler sees
        // the saved values.
        setResult(RESULT_OK, intent);
        closePage();
    }

    private void showDatePicker() {
        DatePickerHelper helper = new DatePickerHelper(activity);
        helper.show(saveButton, new DatePickerHelper.OnSelectDateListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // The picked date replaces any prefilled one and also sets hasDate for submit.
                licenseDate = formatDate(year, month, day);
                licenseDateText.setTextColor(getResources().getColor(R.color.color_333333));
                licenseDateText.setText(licenseDate);
                hasDate = true;
            }
        });
    }

    private void showCityPicker() {
        // The province and city tree is built from the config once per page instance and reused on
        // later taps.
        if (cities == null) {
            ConfigInfo configInfo = AppAdminUser.getInstance().getConfigInfo();
            // With no config or no provinces, the picker is not shown and a config error toast
            // appears; cities stays null, so the next tap tries again.
            if (configInfo == null || ExUtils.isEmpty(configInfo.provinces)) {
                ExToastUtils.show(R.string.common_config_request_error);
                return;
            }
            cities = new ArrayList<>();
            for (ConfigInfo.ProvinceItem province : configInfo.provinces) {
                SelectItem pItem = new SelectItem(province.province.code, province.province.name);
                List<SelectItem> subItems = new ArrayList<>();
                // A province with no city list gets an empty sub-list rather than null.
                if (province.cities != null) {
                    for (ConfigInfo.Item item : province.cities) {
                        subItems.add(new SelectItem(item.code, item.name));
                    }
                }
                pItem.subItems = subItems;
                cities.add(pItem);
            }
        }

        CitySelectHelper helper = new CitySelectHelper(activity);
        helper.show(cities, saveButton, new CitySelectHelper.OnSelectListener() {
            @Override
            public void onSelect(SelectItem pItem, SelectItem cItem) {
                cityCode = cItem.code;
                // The name shown joins the province and city names with no separator, while only
                // the city's code is kept in cityCode.
                cityName = pItem.name + cItem.name;
                cityStateText.setTextColor(getResources().getColor(R.color.color_333333));
                cityStateText.setText(cityName);
                hasCity = true;
            }
        });
    }

    private void showAdeptPicker() {
        // The expertise tree is built once, and prefilled selections are marked on it only at that
        // time.
        if (adeptItems == null) {
            ConfigInfo configInfo = AppAdminUser.getInstance().getConfigInfo();
            if (configInfo == null || ExUtils.isEmpty(configInfo.lawyerDomains)) {
                ExToastUtils.show(R.string.common_config_request_error);
                return;
            }
            adeptItems = new ArrayList<>();
            for (ConfigInfo.AdeptItem adept : configInfo.lawyerDomains) {
                SelectItem item = new SelectItem(adept.category.code, adept.category.name);
                List<SelectItem> subItems = new ArrayList<>();
                for (ConfigInfo.Item subItem : adept.domains) {
                    subItems.add(new SelectItem(subItem.code, subItem.name));
                }
                item.subItems = subItems;
                adeptItems.add(item);
            }

            // Each stored selection is found by its groupIndex and itemIndex, so both must fall
            // within the config lists for get to succeed.
            if (!ExUtils.isEmpty(selectedAdepts)) {
                for (CategoryDialogHelper.Select select : selectedAdepts) {
                    adeptItems.get(select.groupIndex).subItems.get(select.itemIndex).select = true;
                }
            }
        }

        // The dialog receives the full tree and the current selection list, which may be null.
        CategoryDialogHelper helper = new CategoryDialogHelper(activity, adeptItems, selectedAdepts);
        helper.show(new CategoryDialogHelper.OnSelectListener() {
            @Override
            public void onSelected(List<CategoryDialogHelper.Select> selects, boolean mustDialogClose) {
                // The dialog's list replaces the selection; an empty result hides the chip view,
                // and submit will then refuse to save.
                selectedAdepts = selects;
                adeptFloatView.setVisibility(ExUtils.isEmpty(selects) ? View.GONE : View.VISIBLE);
                adeptAdapter.setSelects(selects);
                adeptFloatView.setAdapter(adeptAdapter);
            }
        });
    }

    /**
     * The picker's month is taken as one-based and shifted down by one for Calendar, whose months
     * start at zero: month 3 becomes index 2 and prints again as 03 in the yyyy-MM-dd text.
     */
    private String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        return ExDateUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
    }
}
