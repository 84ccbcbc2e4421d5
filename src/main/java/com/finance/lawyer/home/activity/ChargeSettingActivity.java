/*
 * Screen where a logged-in lawyer turns the fast (text) and dial (phone) paid services on and off
 * and sees their prices. Three models report through update: the order-config model supplies
 * picker options and commission rates, the center model supplies the user info whose serviceFees
 * drive both switches, and the set-service model reports each change. A switch change first passes
 * checkAccountStatus, then either opens a picker or sends a close request. updateFastView and
 * updateDialView redraw each section.
 */
package com.finance.lawyer.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseAccountActivity;
import com.finance.lawyer.center.activity.PersonalActivity;
import com.finance.lawyer.center.bean.UserInfo;
import com.finance.lawyer.center.model.CenterModel;
import com.finance.lawyer.common.bean.OrderConfigInfo;
import com.finance.lawyer.common.helper.VerifyDialogHelper;
import com.finance.lawyer.common.helper.VisitorDialogHelper;
import com.finance.lawyer.common.model.OrderConfigModel;
import com.finance.lawyer.home.bean.ServiceCharge;
import com.finance.lawyer.home.helper.DialChargeSelectDialogHelper;
import com.finance.lawyer.home.helper.FastChargeSelectDialogHelper;
import com.finance.lawyer.home.model.SetServiceModel;
import com.finance.lawyer.home.widget.ChargeSettingView;
import com.finance.lawyer.home.widget.DialCharSelectView;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class ChargeSettingActivity extends XyBaseAccountActivity {
    @ViewInject(value = R.id.ll_charge_setting_fast_root)
    public LinearLayout fastRoot;
    @ViewInject(value = R.id.iv_charge_setting_fast_icon)
    public ImageView fastIcon;
    @ViewInject(value = R.id.tv_fast_closed)
    public TextView fastClosedText;
    @ViewInject(value = R.id.csv_charge_setting_fast_switch)
    public ChargeSettingView fastSwitch;
    @ViewInject(value = R.id.view_charge_set_fast_line)
    public View fastLine;
    @ViewInject(value = R.id.ll_charge_setting_fast_container)
    public LinearLayout fastContainer;
    @ViewInject(value = R.id.ll_charge_setting_dial_root)
    public LinearLayout dialRoot;
    @ViewInject(value = R.id.iv_charge_setting_dial_icon)
    public ImageView dialIcon;
    @ViewInject(value = R.id.tv_dial_closed)
    public TextView dialClosedText;
    @ViewInject(value = R.id.csv_charge_setting_dial_switch)
    public ChargeSettingView dialSwitch;
    @ViewInject(value = R.id.view_charge_set_dial_line)
    public View dialLine;
    @ViewInject(value = R.id.ll_charge_setting_dial_container)
    public LinearLayout dialContainer;
    /**
     * Filled from commissionMap's text, mobile and reward values once the order config loads.
     */
    @ViewInject(value = R.id.tv_commission)
    public TextView commissionText;

    private OrderConfigModel orderConfigModel;
    private SetServiceModel setServiceModel;
    private CenterModel centerModel;
    /**
     * Null until the order config loads; both pickers refuse to open while it is null.
     */
    private OrderConfigInfo orderConfigInfo;
    /**
     * Starts as the cached user from AppAdminUser in initView and is replaced by each successful
     * center-model load; applyServiceFees and checkAccountStatus read it.
     */
    private UserInfo userInfo;

    /**
     * A null activity does nothing, and a visitor gets the visitor dialog with the
     * "charge_setting" tag instead of the screen.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            if (AppAdminUser.getInstance().isLoggedIn()) {
                Intent intent = new Intent(activity, ChargeSettingActivity.class);
                activity.startActivity(intent);
            } else {
                new VisitorDialogHelper(activity, "charge_setting").showDialog(false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_setting;
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        // The three models join the list from the base class, and update tells their results apart
        // by reference.
        super.addModels(models);

        orderConfigModel = new OrderConfigModel();
        setServiceModel = new SetServiceModel();
        centerModel = new CenterModel();

        models.add(orderConfigModel);
        models.add(setServiceModel);
        models.add(centerModel);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);

        navigation.setTitle(R.string.charge_setting_title);
    }

    @Override
    protected void initView() {
        // The switch acts only for accounts in NORMAL status. Opening asks for a price first.
        // Closing sends price "0" straight away.
        fastSwitch.setOnSwitchListener(new ChargeSettingView.OnSwitchListener() {
            @Override
            public void onSwitch(boolean isOpened) {
                if (checkAccountStatus()) {
                    if (isOpened) {
                        showFastChargeSelect();
                    } else {
                        setFastCharge("0", false);
                    }
                }
            }
        });

        // The dial switch follows the same rule, except that closing sends a null item list
        // instead of "0".
        dialSwitch.setOnSwitchListener(new ChargeSettingView.OnSwitchListener() {
            @Override
            public void onSwitch(boolean isOpened) {
                if (checkAccountStatus()) {
                    if (isOpened) {
                        showDialChargeSelect();
                    } else {
                        setDialCharge(null, false);
                    }
                }
            }
        });

        // Cached user info is drawn at once, so the switches show the saved fees before the fresh
        // load in loadData returns. With no cache, nothing is drawn here.
        userInfo = AppAdminUser.getInstance().getUserInfo();
        if (userInfo != null) {
            applyServiceFees();
        }
    }

    @Override
    protected void loadData() {
        // Each request shows the loading view, and each result in update hides it.
        loadOrderConfig();
        loadUserInfo();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Results are dispatched by which model sent them; order-config and center-model failures
        // both show the no-network page.
        super.update(observable, o);
        // A config success draws the commission text only when commissionInfo is present. The
        // stored orderConfigInfo is what later lets the pickers open.
        if (orderConfigModel == observable) {
            hideLoading();
            BaseModel.UpdateInfo info = (BaseModel.UpdateInfo) o;
            if (info.success && info.data != null) {
                orderConfigInfo = (OrderConfigInfo) info.data;
                if (orderConfigInfo.commissionInfo != null) {
                    commissionText.setText(getString(R.string.charge_setting_platform_ratio,
                            orderConfigInfo.commissionInfo.commissionMap.text,
                            orderConfigInfo.commissionInfo.commissionMap.mobile,
                            orderConfigInfo.commissionInfo.commissionMap.reward));
                }
            } else {
                showNoNetworkPage();
            }
        } else if (centerModel == observable) {
            hideLoading();
            BaseModel.UpdateInfo info = (BaseModel.UpdateInfo) o;
            if (info.success && info.data != null) {
                userInfo = (UserInfo) info.data;
                // The fresh user info is also stored back in AppAdminUser, so the next initView
                // starts from it.
                AppAdminUser.getInstance().setUserInfo(userInfo);
                applyServiceFees();
            } else {
                showNoNetworkPage();
            }
        } else if (setServiceModel == observable) {
            hideLoading();
            BaseModel.UpdateInfo info = (BaseModel.UpdateInfo) o;
            // Only success is handled here; a failed change just hides the loading view and leaves
            // the section as drawn.
            if (info.success) {
                // 0 marks the fast (text) service, anything else the dial service
                if (info.extraCode == 0) {
                    // retryable picks the drawn state: true draws the service as opened from
                    // info.extra and shows a success toast, and false draws it closed without a
                    // toast.
                    if (info.retryable) {
                        // String.valueOf turns a null extra into the text "null".
                        updateFastView(true, String.valueOf(info.extra));
                        ExToastUtils.show(R.string.charge_setting_toast_success);
                    } else {
                        updateFastView(false, "");
                    }
                } else {
                    if (info.retryable) {
                        // extra is cast unchecked to a list of picker items. updateDialView
                        // iterates it, so it must be non-null when retryable is true.
                        updateDialView(true, (List<DialCharSelectView.Item>) info.extra);
                        ExToastUtils.show(R.string.charge_setting_toast_success);
                    } else {
                        updateDialView(false, null);
                    }
                }
            }
        }
    }

    private void loadOrderConfig() {
        showLoading();
        orderConfigModel.refresh();
    }

    private void loadUserInfo() {
        showLoading();
        centerModel.refresh();
    }

    /**
     * price is the chosen price code, or "0" when closing. requestState is true when opening.
     */
    private void setFastCharge(String price, boolean requestState) {
        showLoading();
        setServiceModel.setFastCharge(price, requestState);
    }

    /**
     * selectedItems is the picker's choice when opening and null when closing; requestState is
     * true only for opening.
     */
    private void setDialCharge(List<DialCharSelectView.Item> selectedItems, boolean requestState) {
        showLoading();
        setServiceModel.setDialCharge(selectedItems, requestState);
    }

    /**
     * Splits serviceFees into fast fees (serviceType "TEXT") and dial fees (any other type),
     * keeping only entries whose valid is "YES" and whose fees are non-empty. Example: a TEXT
     * entry with fees [code "50"] plus a valid entry of another type with two fees draws the fast
     * section opened at "50" and the dial section with two labels. With no user info or no
     * serviceFees, both sections are drawn closed.
     */
    private void applyServiceFees() {
        if (userInfo != null && !ExUtils.isEmpty(userInfo.serviceFees)) {
            List<ServiceCharge.ChargeItem> fastCharges = new ArrayList<>();
            List<ServiceCharge.ChargeItem> dialCharges = new ArrayList<>();
            for (ServiceCharge charge : userInfo.serviceFees) {
                if (TextUtils.equals(charge.serviceType, "TEXT")) {
                    if (TextUtils.equals(charge.valid, "YES") && !ExUtils.isEmpty(charge.fees)) {
                        fastCharges.addAll(charge.fees);
                    }
                } else {
                    if (TextUtils.equals(charge.valid, "YES") && !ExUtils.isEmpty(charge.fees)) {
                        dialCharges.addAll(charge.fees);
                    }
                }
            }
            if (!ExUtils.isEmpty(fastCharges)) {
                // Only the first fast fee's code is shown, even when several valid TEXT fees
                // exist.
                updateFastView(true, fastCharges.get(0).code);
            } else {
                updateFastView(false, "");
            }

            if (!ExUtils.isEmpty(dialCharges)) {
                List<DialCharSelectView.Item> selecteds = new ArrayList<>();
                for (ServiceCharge.ChargeItem dialCharge : dialCharges) {
                    // quality must be a decimal integer string; Integer.parseInt throws
                    // NumberFormatException otherwise, null included.
                    int quality = Integer.parseInt(dialCharge.quality);
                    selecteds.add(new DialCharSelectView.Item(dialCharge.name, dialCharge.code, quality));
                }
                updateDialView(true, selecteds);
            } else {
                updateDialView(false, null);
            }
        } else {
            updateFastView(false, null);
            updateDialView(false, null);
        }
    }

    /**
     * Returns true only for status "NORMAL". "UNACTIVE", "AUDITING" and "REJECT" each return false
     * after showing a verify dialog. Its verify action opens the personal screen through
     * startForReview, start or startForEdit respectively, and its close goes through
     * onVerifyClose. A null user or any other status returns false with no dialog and no redraw.
     */
    private boolean checkAccountStatus() {
        boolean normal = false;
        if (userInfo != null) {
            if (TextUtils.equals(userInfo.status, "NORMAL")) {
                normal = true;
            } else if (TextUtils.equals(userInfo.status, "UNACTIVE")) {
                new VerifyDialogHelper(activity, new VerifyDialogHelper.OnActionListener() {
                    @Override
                    public void onClose() {
                        onVerifyClose();
                    }

                    @Override
                    public void onVerify() {
                        PersonalActivity.startForReview(activity);
                    }
                }).show();
            } else if (TextUtils.equals(userInfo.status, "AUDITING")) {
                new VerifyDialogHelper(activity, new VerifyDialogHelper.OnActionListener() {
                    @Override
                    public void onClose() {
                        onVerifyClose();
                    }

                    @Override
                    public void onVerify() {
                        PersonalActivity.start(activity);
                    }
                }).show();
            } else if (TextUtils.equals(userInfo.status, "REJECT")) {
                new VerifyDialogHelper(activity, new VerifyDialogHelper.OnActionListener() {
                    @Override
                    public void onClose() {
                        onVerifyClose();
                    }

                    @Override
                    public void onVerify() {
                        PersonalActivity.startForEdit(activity);
                    }
                }).show();
            }
        }
        return normal;
    }

    /**
     * 关闭认证弹框，开关按已保存的收费设置重新显示
     */
    private void onVerifyClose() {
        applyServiceFees();
    }

    private void showFastChargeSelect() {
        // While the order config, its textCosts or its minPrice is missing, no picker opens.
        if (orderConfigInfo == null || orderConfigInfo.textCosts == null || orderConfigInfo.minPrice == null) {
            return;
        }

        // The picker gets textCosts and the key of minPrice. Confirming sends the chosen price as
        // an open request, and cancelling leaves the views as they are.
        new FastChargeSelectDialogHelper(activity).show(orderConfigInfo.textCosts, orderConfigInfo.minPrice.key, new FastChargeSelectDialogHelper.OnChargeListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(String price) {
                setFastCharge(price, true);
            }
        });
    }

    /**
     * The container is cleared before the label is added, so repeated calls never stack labels.
     * price fills the per-time price text.
     */
    private void updateFastView(boolean hasFast, String price) {
        // The switch state is set first in both branches, so it matches the section drawn below.
        fastSwitch.setState(hasFast);
        if (hasFast) {
            fastIcon.setImageResource(R.drawable.consult_fast_blue);
            fastClosedText.setVisibility(View.GONE);
            fastLine.setVisibility(View.VISIBLE);
            fastContainer.setVisibility(View.VISIBLE);

            fastContainer.removeAllViews();
            TextView textView = (TextView) LayoutInflater.from(activity).inflate(R.layout.textview_charge_setting, fastContainer, false);
            // price is inserted into the per-time string resource as its single argument.
            textView.setText(getString(R.string.charge_setting_unit_per_time_number, price));
            fastContainer.addView(textView);
        } else {
            fastIcon.setImageResource(R.drawable.consult_fast_grey);
            fastClosedText.setVisibility(View.VISIBLE);
            fastLine.setVisibility(View.GONE);
            fastContainer.removeAllViews();
            fastContainer.setVisibility(View.GONE);
        }
    }

    private void showDialChargeSelect() {
        // Until the order config has loaded, no picker opens. Its mobileCosts go to the picker unchanged.
        if (orderConfigInfo == null) {
            return;
        }
        // mobileCosts goes to the picker. Confirming sends the selected items as an open request,
        // and cancelling leaves the views as they are.
        new DialChargeSelectDialogHelper(activity, orderConfigInfo.mobileCosts).show(new DialChargeSelectDialogHelper.OnChargeListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(List<DialCharSelectView.Item> selecteds) {
                setDialCharge(selecteds, true);
            }
        });
    }

    /**
     * When hasDial is true, selecteds must be non-null, because one label is added per item title:
     * two items give two labels. When hasDial is false, the list is ignored and the container is
     * emptied and hidden.
     */
    private void updateDialView(boolean hasDial, List<DialCharSelectView.Item> selecteds) {
        dialSwitch.setState(hasDial);
        if (hasDial) {
            dialIcon.setImageResource(R.drawable.consult_dial_blue);
            dialClosedText.setVisibility(View.GONE);
            dialLine.setVisibility(View.VISIBLE);
            dialContainer.setVisibility(View.VISIBLE);

            dialContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(activity);

            for (DialCharSelectView.Item item : selecteds) {
                TextView textView = (TextView) inflater.inflate(R.layout.textview_charge_setting, dialContainer, false);
                textView.setText(item.title);
                dialContainer.addView(textView);
            }
        } else {
            dialIcon.setImageResource(R.drawable.consult_dial_grey);
            dialClosedText.setVisibility(View.VISIBLE);
            dialLine.setVisibility(View.GONE);
            dialContainer.removeAllViews();
            dialContainer.setVisibility(View.GONE);
        }
    }
}
