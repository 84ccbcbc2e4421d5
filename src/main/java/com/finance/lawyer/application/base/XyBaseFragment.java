/*
 * Fragment counterpart of XyBaseActivity, with the same model, error-page and loading flow. Models
 * from addModels are observed in initData and detached in onDestroy. isLazy returns true and puts
 * up the no-network page when offline, and that page's retry runs retryRequest, which hides it and
 * calls loadData. Error pages go through the child fragment manager: showing one hides the
 * fragment's contentView and hiding one makes it visible again. Both error pages are themselves
 * subclasses of this class.
 */
package com.finance.lawyer.application.base;

import android.os.Bundle;
import android.view.View;

import com.finance.lawyer.R;
import com.finance.lawyer.application.ErrorPageManager;
import com.finance.lawyer.common.loading.Loading;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.base.ExFragment;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.definition.ErrorPageAction;
import com.eldavan.lib.base.utils.ExNetUtils;
import com.eldavan.lib.base.utils.ExToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 *
 * Fragment基类封装
 */

public abstract class XyBaseFragment extends ExFragment implements View.OnClickListener, Observer {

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
        // Passed to the no-network page, so its retry button ends in this fragment's retryRequest.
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
    protected boolean isViewReused(Bundle savedInstanceState) {
        // Always reports false unless a subclass overrides it.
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
     * Same order as in the activity: addModels fills the list first, then each non-null entry gets
     * this fragment as observer.
     */
    @Override
    protected void initData(Bundle bundle) {
        //添加业务层
        addModels(models);

        //添加监听..
        for (BaseModel model : models) {
            if (model != null)
                model.addObserver(this);
        }
    }

    @Override
    protected void initNavigation(ExNavigation exNavigation) {
        // 导航条样式处理
        exNavigation.setBackIcon(R.drawable.top_back);
        exNavigation.getNavigationView().setBackgroundColor(getResources().getColor(R.color.color_line_F2F2F2));
    }


    /**
     * 无网络时显示无网络提示并返回true
     *
     * @return
     */
    @Override
    protected boolean isLazy() {
        // True only when offline, after the no-network page has gone up. Both error fragments
        // override this to false, so they never show such a page inside themselves.
        boolean offline = false;
        if (!ExNetUtils.isConnected()) {
            //显示无网络提示
            showNoNetworkPage();

            offline = true;
        }
        return offline;
    }






    /**
     * 首次处理...
     */
    @Override
    protected void loadData() {

    }





    /**
     * Besides super.onPause(), dismisses any loading keyed to this fragment.
     */
    @Override
    public void onPause() {
        super.onPause();

        //移除Loading
        Loading.getInstance().dismiss(this, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once set, the four show and hide methods for error pages stop acting.
        destroyed = true;

        // The list is not null here, because the private field is assigned only at its declaration
        // and addModels can only fill it.
        for (BaseModel model : models) {
            if (model != null) {
                model.detach(this);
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
     * Loading操作
     */
    protected void showLoading() {
        // Keyed to the activity field rather than this fragment, so hideLoading dismisses the same
        // entry. onPause dismisses only an entry keyed to this fragment.
        Loading.getInstance().show(activity, Loading.DEFAULT_MESSAGE_RES, false);
    }

    /**
     * 隐藏loading..
     */
    protected void hideLoading() {
        Loading.getInstance().dismiss(activity, false);
    }


    /**
     * 子类的错误页面
     */
    protected void retryRequest() {
        // Rechecks connectivity, since the network may still be down when retry is pressed. When
        // online it hides the page before calling loadData.
        if (ExNetUtils.isConnected()) {
            hideNoNetworkPage();
            loadData();
        } else {
            ExToastUtils.show(R.string.network_disconnect);
        }
    }

    /**
     * The id is looked up through the child fragment manager, that is, inside this fragment's own
     * view. Override to use another container; an id of zero or less skips the show.
     */
    protected int getNetworkErrorContainerId() {
        return R.id.ex_content_root;
    }

    protected int getNoDataContainerId() {
        return R.id.ex_content_root;
    }

    /**
     * 无网络提示页面
     */
    protected void showNoNetworkPage() {
        if (!destroyed) {
            // The fragment's own content is hidden while the error page sits in the container
            // from getNetworkErrorContainerId() of the manager from getChildFragmentManager().
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            if (noNetworkFragment == null) {
                // The cast holds because TYPE_NO_NETWORK yields an XyNoNetworkFragment; it is
                // created once and then reused.
                noNetworkFragment = (XyNoNetworkFragment) ErrorPageManager.createFragment(ErrorPageManager.TYPE_NO_NETWORK, errorPageAction);
            }
            ErrorPageManager.showFragment(getNetworkErrorContainerId(), getChildFragmentManager(), noNetworkFragment);
        }
    }

    /**
     * 隐藏无网络提示页面
     */
    protected void hideNoNetworkPage() {
        if (!destroyed) {
            // contentView is made visible even when no error page was ever shown, since
            // hideFragment simply returns for a null fragment.
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            ErrorPageManager.hideFragment(getChildFragmentManager(), noNetworkFragment);
        }
    }

    /**
     * 显示没有数据页面
     */
    protected void showNoDataPage() {
        if (!destroyed) {
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            if (noDataFragment == null) {
                // The no-data page takes no retry action.
                noDataFragment = (XyNoDataFragment) ErrorPageManager.createFragment(ErrorPageManager.TYPE_NO_DATA, null);
            }
            ErrorPageManager.showFragment(getNoDataContainerId(), getChildFragmentManager(), noDataFragment);
        }
    }

    /**
     * 隐藏没有数据页面
     */
    protected void hideNoDataPage() {
        if (!destroyed) {
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            ErrorPageManager.hideFragment(getChildFragmentManager(), noDataFragment);
        }
    }

}
