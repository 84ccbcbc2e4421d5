/*
 * Base activity that wires page models, error pages and loading for each screen built on it.
 * initData lets the subclass fill models through addModels and subscribes the activity as Observer
 * to each non-null model; onDestroy detaches them and sets destroyed, which then blocks every show
 * and hide of an error page. Before the first load, interceptFirstRequest puts up the no-network
 * page when offline. That page's retry runs through errorPageAction to retryRequest, which hides
 * the page and calls loadData. Each error fragment is created on first use and then reused, and by
 * default is placed in ex_content_root.
 */
package com.finance.lawyer.application.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.finance.lawyer.R;
import com.finance.lawyer.application.ErrorPageManager;
import com.finance.lawyer.application.track.TrackAdmin;
import com.finance.lawyer.application.track.TrackUtils;
import com.finance.lawyer.common.loading.Loading;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.base.ExActivity;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.definition.ErrorPageAction;
import com.eldavan.lib.base.utils.ExNetUtils;
import com.eldavan.lib.base.utils.ExToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class XyBaseActivity extends ExActivity implements View.OnClickListener, Observer {

    /**
     * 页面是否销毁了
     */
    public boolean destroyed = false;
    /**
     * 页面包含的业务
     */
    private List<BaseModel> models = new ArrayList<>();

    /**
     * 无网络等提示页面
     */
    private XyNoNetworkFragment noNetworkFragment;

    /**
     * 没数据提示页面
     */
    private XyNoDataFragment noDataFragment;

    /**
     * 错误页面回调事件
     */
    private ErrorPageAction errorPageAction = new ErrorPageAction() {
        // Routes the no-network page's retry button to retryRequest, so subclasses change the
        // retry behaviour by overriding retryRequest.
        @Override
        public void retry() {
            //错误页面请求操作
            retryRequest();
        }
    };

    @Override
    protected void initParams(Bundle bundle) {

    }

    /**
     * 利用保存的状态进行页面的恢复...
     *
     * @param savedInstanceState
     * @return
     */
    @Override
    protected boolean restoreState(Bundle savedInstanceState) {
        // Always reports false here; a subclass that restores from savedInstanceState overrides
        // it.
        return false;
    }

    /**
     * 添加相关的业务
     *
     * @param models
     */
    protected void addModels(List<BaseModel> models) {

    }

    /**
     * Models must be added before the loop below, because only what addModels puts in the list
     * gets this activity as observer. A model added later is neither observed nor detached in
     * onDestroy.
     */
    @Override
    protected void initData(Bundle bundle, Intent intent) {

        //添加业务层
        addModels(models);

        //添加监听..
        for (BaseModel model : models) {
            if (model != null)
                model.addObserver(this);
        }
    }

    /**
     * 无网络时显示无网络提示并返回true
     *
     * @return
     */
    @Override
    protected boolean interceptFirstRequest() {
        // True only when ExNetUtils reports no connection, and by then the no-network page has
        // already been put up.
        boolean offline = false;
        if (!ExNetUtils.isConnected()) {
            //显示无网络提示
            showNoNetworkPage();
            offline = true;
        }
        return offline;
    }

    /**
     * 创建第一个请求
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initNavigation(ExNavigation exNavigation) {
        super.initNavigation(exNavigation);

        // 导航条样式处理
        exNavigation.setBackIcon(R.drawable.top_back);
        exNavigation.getNavigationView().setBackgroundColor(getResources().getColor(R.color.color_line_F2F2F2));
    }

    /**
     * 设置页面埋点
     */
    @Override
    protected void setPageTrack() {
        //页面埋点相关
        TrackUtils.trackPageView(getClass().getSimpleName());
        // Tracks are persisted right after the page view is recorded, once per call.
        TrackAdmin.getInstance().persistTracks();
    }

    /**
     * 设置页面事件埋点
     */
    @Override
    protected void setEventTrack() {
        //页面事件处理

    }

    @Override
    protected void onPause() {
        // Any loading dialog keyed to this activity is dismissed whenever the page pauses, so
        // after resume showLoading must be called again to show one.
        super.onPause();

        //页面隐藏..隐藏掉正在显示的Loading...
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy; from here on the show and hide methods for error pages do
        // nothing.
        destroyed = true;

        //移除业务层监听...
        if (models != null) {
            for (BaseModel model : models) {
                if (model != null) {
                    model.detach(this);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * 重试请求
     */
    protected void retryRequest() {
        // Connectivity is checked again here. When online, the no-network page is hidden before
        // loadData runs; otherwise only a toast is shown and the page stays.
        if (ExNetUtils.isConnected()) {
            hideNoNetworkPage();
            loadData();
        } else {
            ExToastUtils.show(R.string.network_disconnect);
        }
    }

    /**
     * Override to place the error page in another container. ErrorPageManager skips the whole show
     * when this id is zero or less.
     */
    protected int getNetworkErrorContainerId() {
        return R.id.ex_content_root;
    }

    protected int getNoDataContainerId() {
        return R.id.ex_content_root;
    }

    /**
     * loading..
     */
    protected void showLoading() {
        // Keyed to this activity, the same key that hideLoading and onPause dismiss.
        Loading.getInstance().show(this, Loading.DEFAULT_MESSAGE_RES, false);
    }

    /**
     * hide loading
     */
    protected void hideLoading() {
        Loading.getInstance().dismiss(this, false);
    }

    /**
     * 无网络提示页面
     */
    protected void showNoNetworkPage() {
        if (!destroyed) {
            if (noNetworkFragment == null) {
                // The cast holds because TYPE_NO_NETWORK makes createFragment return an
                // XyNoNetworkFragment. The instance is kept, so later calls show the same one.
                noNetworkFragment = (XyNoNetworkFragment) ErrorPageManager.createFragment(ErrorPageManager.TYPE_NO_NETWORK, errorPageAction);
            }
            ErrorPageManager.showFragment(getNetworkErrorContainerId(), getSupportFragmentManager(), noNetworkFragment);
        }
    }

    /**
     * 隐藏无网络提示页面
     */
    protected void hideNoNetworkPage() {
        if (!destroyed) {
            // Until a first show, noNetworkFragment is null and hideFragment does nothing.
            ErrorPageManager.hideFragment(getSupportFragmentManager(), noNetworkFragment);
        }
    }

    /**
     * 显示没有数据页面
     */
    protected void showNoDataPage() {
        if (!destroyed) {
            if (noDataFragment == null) {
                // No retry action is passed, since createFragment builds the no-data page without
                // one.
                noDataFragment = (XyNoDataFragment) ErrorPageManager.createFragment(ErrorPageManager.TYPE_NO_DATA, null);
            }
            ErrorPageManager.showFragment(getNoDataContainerId(), getSupportFragmentManager(), noDataFragment);
        }
    }

    /**
     * 隐藏没有数据页面
     */
    protected void hideNoDataPage() {
        if (!destroyed) {
            ErrorPageManager.hideFragment(getSupportFragmentManager(), noDataFragment);
        }
    }
}
