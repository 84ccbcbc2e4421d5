/*
 * Runs the workstation tab. It shows the lawyer's on-duty switch and links to the fast and phone
 * answer lists, and opens price settings from the nav bar. The duty toggle is driven by taps on
 * viewClickIntercept, not the switch. Each tap flips the switch and label through setOnDuty, then
 * sends the new checked state to clockInModel. Profile data comes from centerModel: it is
 * refreshed on resume and when the fragment is shown again, and only while logged in with this tab
 * selected. Its result in update() stores the UserInfo globally and redraws the switch from
 * isOnline().
 */
package com.finance.lawyer.home.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseFragment;
import com.finance.lawyer.center.bean.UserInfo;
import com.finance.lawyer.center.model.CenterModel;
import com.finance.lawyer.common.helper.VisitorDialogHelper;
import com.finance.lawyer.home.activity.ChargeSettingActivity;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.home.activity.MyAnswerActivity;
import com.finance.lawyer.home.model.ClockInModel;
import com.finance.lawyer.home.widget.HomeTabView;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.widget.switchbutton.SwitchButton;

import java.util.List;
import java.util.Observable;

public class WorkstationFragment extends XyBaseFragment {

    @ViewInject(R.id.sb_workstation_duty_switch)
    public SwitchButton switchDuty;
    @ViewInject(R.id.tv_duty_state)
    public TextView tvDutyState;
    @ViewInject(R.id.view_click_intercept)
    public View viewClickIntercept;

    @ViewInject(R.id.ll_workstation_fast_root)
    public LinearLayout llFastRoot;
    @ViewInject(R.id.ll_workstation_dial_root)
    public LinearLayout llDialRoot;

    // data
    private UserInfo userInfo;
    /**
     * Set in initView and used by requestUserInfo, so the view must be set up before the first
     * onResume refresh.
     */
    private HomeActivity homeActivity;
    private ClockInModel clockInModel;
    private CenterModel centerModel;

    public static WorkstationFragment newInstance() {
        return new WorkstationFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_workstation;
    }

    /**
     * Keeps references to both models; update() tells their callbacks apart by comparing the
     * Observable against these fields.
     */
    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        clockInModel = new ClockInModel();
        centerModel = new CenterModel();
        models.add(clockInModel);
        models.add(centerModel);
    }

    @Override
    protected void initNavigation(ExNavigation navi) {
        super.initNavigation(navi);
        navi.showNavigation();
        navi.getBackIcon().setVisibility(View.GONE);
        navi.setTitle(R.string.workstation_title);
        navi.setRightText(R.string.workstation_charge_setting);
        navi.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChargeSettingActivity.start(getActivity());
            }
        });
    }

    /**
     * A cached UserInfo sets the switch at once, before the server refresh in onResume arrives.
     */
    @Override
    protected void initView(View root) {
        homeActivity = (HomeActivity) getActivity();


        llFastRoot.setOnClickListener(this);
        llDialRoot.setOnClickListener(this);
        viewClickIntercept.setOnClickListener(this);
        userInfo = AppAdminUser.getInstance().getUserInfo();
        if (userInfo != null) {
            setOnDuty(userInfo.isOnline());
        }
    }

    @Override
    protected boolean isLazy() {
        // Not lazy, so initView runs during normal view creation.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        requestUserInfo();
    }

    /**
     * Hidden and shown tab switches do not always trigger onResume, so showing the tab again
     * refreshes here too.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestUserInfo();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_workstation_fast_root) {
            MyAnswerActivity.startPage(getActivity(), MyAnswerActivity.PAGE_TYPE_FAST);
        } else if (id == R.id.ll_workstation_dial_root) {
            MyAnswerActivity.startPage(getActivity(), MyAnswerActivity.PAGE_TYPE_DIAL);
        } else if (id == R.id.view_click_intercept) {
            // Visitors cannot toggle duty; they get the visitor dialog and the switch stays as it
            // was.
            if (AppAdminUser.getInstance().isLoggedIn()) {
                // setOnDuty must run first, because updateClockIn reads the new state back from
                // switchDuty.isChecked(); reversing them would send the old state.
                setOnDuty(!switchDuty.isChecked());
                updateClockIn();
            } else {
                new VisitorDialogHelper(getActivity(), null).showDialog(false);
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) arg;

        // Only centerModel results are handled here; clockInModel results go only to the base
        // class handling.
        if (centerModel == o) {
            hideLoading();
            if (updateInfo.success && updateInfo.data != null) {
                userInfo = (UserInfo) updateInfo.data;
                AppAdminUser.getInstance().setUserInfo(userInfo);
                setOnDuty(userInfo.isOnline());
            } else {
                // Any failure, or success with null data, shows the no-network page, and the
                // switch keeps its current state.
                showNoNetworkPage();
            }
        }
    }

    /**
     * Called from onResume and onHiddenChanged; the loading state is cleared in update() when
     * centerModel reports.
     */
    private void requestUserInfo() {
        // only refresh while the workstation tab is shown
        if (AppAdminUser.getInstance().isLoggedIn() && homeActivity.isTabSelected(HomeTabView.TAB_WORKSTATION)) {
            centerModel.refresh();
        }

    }

    private void updateClockIn() {
        clockInModel.setOnline(switchDuty.isChecked());
    }

    /**
     * Public, so it only redraws the switch and label; it sends nothing to the server.
     */
    public void setOnDuty(boolean isOnDuty) {
        switchDuty.setChecked(isOnDuty);
        tvDutyState.setText(isOnDuty ? R.string.workstation_on_duty : R.string.workstation_off_duty);
    }
}
