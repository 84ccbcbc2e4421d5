/*
 * Broadcasts login-success and account-out events through ExMonitor's dispatch, each under its own
 * fixed tag. A single lazily created instance comes from the holder idiom. For each listener
 * handed to a dispatch callback, only XyActionListener instances get the typed call and any other
 * listener type is skipped, so subscribers must extend XyActionListener to receive these events.
 */
package com.finance.lawyer.application.broadcast;

import com.eldavan.lib.base.bean.ActionListener;
import com.eldavan.lib.base.common.ExMonitor;
import com.eldavan.lib.base.definition.MonitorCallback;

/**
 * app monitor
 */

public class AppMonitor
{
    public static final String LOGIN_SUCCESS_TAG = "LOGIN_SUCCESS_TAG";
    public static final String ACCOUNT_OUT_TAG = "ACCOUNT_OUT_TAG";



    private AppMonitor()
    {
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * exactly once under the JVM's class-initialization locking.
     */
    private static class Holder
    {
        private static final AppMonitor instance = new AppMonitor();
    }

    public static AppMonitor getInstance()
    {
        return Holder.instance;
    }

    /**
     * Returns null for any listener that isn't an XyActionListener, which both dispatch callbacks
     * treat as "skip this listener".
     */
    private XyActionListener toXyActionListener(ActionListener actionListener)
    {
        if (actionListener instanceof XyActionListener)
            return (XyActionListener) actionListener;
        return null;
    }

    /**
     * 通知登录成功
     *
     * @param refreshUrl 传给监听者的刷新地址
     */
    public void notifyLoginSuccess(final String refreshUrl)
    {
        // refreshUrl is final so the anonymous callback can pass the same value to every matching
        // listener.
        ExMonitor.getInstance().dispatch(LOGIN_SUCCESS_TAG, new MonitorCallback()
        {
            @Override
            public void onDispatch(ActionListener actionListener)
            {
                XyActionListener xyActionListener = toXyActionListener(actionListener);
                if (xyActionListener == null)
                    return;
                xyActionListener.onLoginSuccess(refreshUrl);
            }
        });
    }

    /**
     * 通知账户退出
     */
    public void notifyAccountOut()
    {
        ExMonitor.getInstance().dispatch(ACCOUNT_OUT_TAG, new MonitorCallback()
        {
            @Override
            public void onDispatch(ActionListener actionListener)
            {
                XyActionListener xyActionListener = toXyActionListener(actionListener);
                if (xyActionListener == null)
                    return;
                xyActionListener.onAccountOut();
            }
        });
    }
}
