package com.finance.lawyer.application;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.finance.lawyer.application.base.XyBaseFragment;
import com.finance.lawyer.application.base.XyNoDataFragment;
import com.finance.lawyer.application.base.XyNoNetworkFragment;
import com.eldavan.lib.base.definition.ErrorPageAction;

/**
 * 异常页面管理工具类
 */
public final class ErrorPageManager {

    /**
     * 无网络提示页面
     */
    public static final int TYPE_NO_NETWORK = 0x001;
    /**
     * 没有数据页面
     */
    public static final int TYPE_NO_DATA = 0x002;


    /**
     * 创建对应的页面
     *
     * @param type
     * @param retryActoin
     * @return
     */
    public static XyBaseFragment createFragment(int type, ErrorPageAction retryActoin) {
        // Any type other than TYPE_NO_DATA, unknown values included, gives the no-network page
        // with the retry action. The no-data page takes no action.
        XyBaseFragment fragment;
        switch (type) {
            case TYPE_NO_NETWORK:
                fragment = new XyNoNetworkFragment(retryActoin);
                break;
            case TYPE_NO_DATA:
                fragment = new XyNoDataFragment();
                break;
            default:
                fragment = new XyNoNetworkFragment(retryActoin);
               break;
        }
        return fragment;
    }


    /**
     * 显示Fragment
     *
     * @param containerId
     * @param manager
     * @param fragment
     */
    public static void showFragment(int containerId, FragmentManager manager, XyBaseFragment fragment) {
        // Does nothing unless the container id is positive and both the manager and the fragment
        // are non-null.
        if (containerId > 0 && manager != null && fragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            // If either check on the fragment holds, it goes through show(). Otherwise add() is called
            // with containerId, so the id is used only on that path.
            if (fragment.isAdded() || fragment.getFragmentManager() != null) {
                transaction.show(fragment);
            } else {
                transaction.add(containerId, fragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * 隐藏Fragment
     *
     * @param manager
     * @param fragment
     */
    public static void hideFragment(FragmentManager manager, XyBaseFragment fragment) {
        if (manager != null && fragment != null) {
            // Commits only under the same checks that pick show() in showFragment. Otherwise nothing
            // happens.
            if (fragment.isAdded() || fragment.getFragmentManager() != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.hide(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
