/*
 * Hosts a three-tab home screen: a tab bar and one container that holds one fragment per tab. Each
 * fragment is created on first use and then shown or hidden, never replaced. The static start
 * methods put a tab index in the intent. initData reads that index, initView selects it, and
 * onNewIntent selects a new one when the running activity receives another intent. Bar clicks go
 * through tabClickListener, which can block the scramble tab for visitors. currentTab is shared by
 * showFragment and hideFragments, and it must still name the previously shown tab when the hide
 * step runs.
 */
package com.finance.lawyer.home.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.application.update.AppVersionUpdate;
import com.finance.lawyer.center.fragment.CenterFragment;
import com.finance.lawyer.chat.ChatManager;
import com.finance.lawyer.common.bean.ConfigInfo;
import com.finance.lawyer.common.helper.VisitorDialogHelper;
import com.finance.lawyer.common.model.ConfigModel;
import com.finance.lawyer.consult.fragment.ScrambleFragment;
import com.finance.lawyer.home.fragment.WorkstationFragment;
import com.finance.lawyer.home.widget.HomeTabView;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExAppUtils;
import com.eldavan.lib.base.utils.ExToastUtils;

import java.util.List;
import java.util.Observable;

/**
 * 首页
 */

public class HomeActivity extends XyBaseActivity {
    public static boolean isForeground = false;
    @SuppressLint("StaticFieldLeak")
    public static Activity currentActivity;
    @ViewInject(R.id.fl_home_container)
    public FrameLayout containerLayout;
    @ViewInject(R.id.htv_home_tab)
    public HomeTabView tabView;
    @ViewInject(R.id.view_home_shadow)
    public View shadowView;
    /**
     * Intent extra key that carries the tab index from startTab to initData and onNewIntent.
     */
    private static final String EXTRA_TAB_INDEX = "home_arg_tab_index";
    /**
     * 当前选中Tab（0：悬赏，1：工作台，2：个人中心）
     */
    private int currentTab = HomeTabView.TAB_WORKSTATION;
    /**
     * Each fragment stays null until its tab is first shown. After that the same instance is
     * reused for every switch.
     */
    private WorkstationFragment workstationFragment;
    private ScrambleFragment scrambleFragment;
    private CenterFragment centerFragment;
    private ConfigModel configModel;

    /**
     * 启动首页，默认选中工作台
     *
     * @param activity 当前Activity对象
     */
    public static void startHome(Activity activity) {
        startWorkstationTab(activity);
    }

    /**
     * 启动首页，默认选中悬赏
     *
     * @param activity 当前Activity对象
     */
    public static void startScrambleTab(Activity activity) {
        startTab(activity, HomeTabView.TAB_SCRAMBLE);
    }

    /**
     * 启动首页，默认选中工作台
     *
     * @param activity 当前Activity对象
     */
    public static void startWorkstationTab(Activity activity) {
        startTab(activity, HomeTabView.TAB_WORKSTATION);
    }

    /**
     * 启动首页，默认选中个人中心
     *
     * @param activity 当前Activity对象
     */
    public static void startCenterTab(Activity activity) {
        startTab(activity, HomeTabView.TAB_CENTER);
    }

    /**
     * 启动首页，默认选中指定的Tab类型
     *
     * @param activity 当前Activity对象
     * @param tab      Tab类型
     */
    public static void startTab(Activity activity, int tab) {
        // A null activity or an out-of-range tab starts nothing, and gives no error.
        if (activity == null || !isValidTab(tab)) {
            return;
        }
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra(EXTRA_TAB_INDEX, tab);
        activity.startActivity(intent);
    }

    private static boolean isValidTab(int tab) {
        // Accepts only values from TAB_SCRAMBLE to TAB_CENTER inclusive. With the 0, 1, 2
        // numbering noted at currentTab, -1 and 3 are rejected.
        return !(tab < HomeTabView.TAB_SCRAMBLE || tab > HomeTabView.TAB_CENTER);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);
        // A missing extra falls back to the workstation tab, the same default as the field.
        currentTab = intent.getIntExtra(EXTRA_TAB_INDEX, HomeTabView.TAB_WORKSTATION);
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        // update identifies config results by comparing the observable with this field. The same
        // instance must therefore be both kept here and added to models.
        configModel = new ConfigModel();
        models.add(configModel);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.hideNavigation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Here a missing extra defaults to the scramble tab, not the workstation tab used in
            // initData. This path calls selectTab directly, so onTabIntercept's visitor check does
            // not run.
            selectTab(intent.getIntExtra(EXTRA_TAB_INDEX, HomeTabView.TAB_SCRAMBLE));
        }
    }

    @Override
    protected void initView() {
        currentActivity = this.activity;
        tabView.setOnHomeTabClickListener(tabClickListener);
        // currentTab already holds the intent's tab from initData. On first run that tab's
        // fragment is still null, so the hide step inside showFragment does nothing.
        selectTab(currentTab);
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    protected void initData() {
        // Config is requested only when it has not been loaded yet. The result comes back through
        // update.
        if (!AppAdminUser.getInstance().isConfigLoaded()) {
            configModel.refresh();
        }
        // The chat SDK is initialized on every start with the app id read from the "IM_APP_ID"
        // meta-data. Chat login follows only for a logged-in user.
        ChatManager.getInstance().initSdk(getApplicationContext(), ExAppUtils.getMetaData("IM_APP_ID"));
        if (AppAdminUser.getInstance().isLoggedIn()) {
            ChatManager.getInstance().login(AppAdminUser.getInstance().getMemId(), AppAdminUser.getInstance().getImUserSign());
        }
        AppVersionUpdate appVersionUpdate = new AppVersionUpdate(activity, false);
        appVersionUpdate.checkUpdate();
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        //获取动态配置数据结果
        if (configModel == o) {
            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) arg;
            // A successful result that carries data replaces the stored config and ends handling.
            if (updateInfo.success && updateInfo.data != null) {
                ConfigInfo configInfo = (ConfigInfo) updateInfo.data;
                AppAdminUser.getInstance().setConfigInfo(configInfo);
                return;
            }
            //动态配置请求失败，且已存储的配置数据为空时，提示用户并关闭页面
            if (AppAdminUser.getInstance().getConfigInfo() == null) {
                ExToastUtils.show(R.string.common_config_request_error);
                closePage();
            }
        }
    }

    /**
     * 选中指定Tab
     *
     * @param tab 选中Tab类型
     */
    private void selectTab(int tab) {
        // Updates the bar first, then swaps the fragment. onTabChanged calls showFragment alone.
        tabView.setSelectedTab(tab);
        showFragment(tab);
    }

    /**
     * 显示对应Fragment
     *
     * @param tab 选中Tab类型
     */
    private void showFragment(int tab) {
        // Hiding the old fragment and showing the new one happen in one transaction, so they are
        // committed together.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragments(ft);
        switch (tab) {
            case HomeTabView.TAB_SCRAMBLE:
                if (scrambleFragment == null) {
                    scrambleFragment = ScrambleFragment.newInstance();
                    // Each fragment is added with a fixed tag only when its field is null, so a
                    // tab is added to the container at most once per field instance.
                    ft.add(R.id.fl_home_container, scrambleFragment, "home_scramble");
                }
                ft.show(scrambleFragment);
                break;
            case HomeTabView.TAB_WORKSTATION:
                if (workstationFragment == null) {
                    workstationFragment = WorkstationFragment.newInstance();
                    ft.add(R.id.fl_home_container, workstationFragment, "home_workstation");
                }
                ft.show(workstationFragment);
                break;
            case HomeTabView.TAB_CENTER:
                if (centerFragment == null) {
                    centerFragment = CenterFragment.newInstance();
                    ft.add(R.id.fl_home_container, centerFragment, "home_center");
                }
                ft.show(centerFragment);
                break;
        }
        // currentTab is set only after hideFragments has read it. For example, switching from 1 to
        // 2 hides the workstation fragment, adds or shows the center fragment, and then stores 2.
        currentTab = tab;
        // This commit is allowed even after the activity state is saved. In that case the change
        // can be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 隐藏当前Tab对应的fragment
     */
    private void hideFragments(FragmentTransaction ft) {
        // Only the fragment of the previous tab is hidden. If the requested tab equals currentTab,
        // its fragment is hidden and shown again in the same transaction.
        switch (currentTab) {
            case HomeTabView.TAB_SCRAMBLE:
                if (scrambleFragment != null && !scrambleFragment.isHidden()) {
                    ft.hide(scrambleFragment);
                }
                break;
            case HomeTabView.TAB_WORKSTATION:
                if (workstationFragment != null && !workstationFragment.isHidden()) {
                    ft.hide(workstationFragment);
                }
                break;
            case HomeTabView.TAB_CENTER:
                if (centerFragment != null && !centerFragment.isHidden()) {
                    ft.hide(centerFragment);
                }
                break;
        }
    }

    /**
     * 判断指定Tab是否被选中
     *
     * @param tab 选中Tab类型
     * @return {true:选中，false:未选中}
     */
    public boolean isTabSelected(int tab) {
        return currentTab == tab;
    }

    /**
     * onTabIntercept decides whether a bar click may proceed. A false return stops the switch, and
     * only onTabChanged performs the fragment change.
     */
    private HomeTabView.OnHomeTabClickListener tabClickListener = new HomeTabView.OnHomeTabClickListener() {
        @Override
        public boolean onTabIntercept(int currentTab, int toTab) {
            //拦截「悬赏」Tab，游客模式需弹出引导弹框
            if (toTab == HomeTabView.TAB_SCRAMBLE && !AppAdminUser.getInstance().isLoggedIn()) {
                new VisitorDialogHelper(activity, "scramble_order").show();
                return false;
            }
            return true;
        }

        @Override
        public void onTabClick(int tab) {

        }

        @Override
        public void onTabChanged(int fromTab, int toTab) {
            // The bar handles its own selected state for clicks, so this only swaps the fragment
            // and updates currentTab.
            showFragment(toTab);
        }
    };

    public View getShadowView() {
        return shadowView;
    }
}
