/*
 * Base listener for the app's monitor events. Every callback is a no-op and isIntercept is false,
 * so subclasses override only the events they need.
 */
package com.finance.lawyer.application.broadcast;

import com.eldavan.lib.base.bean.ActionListener;

public class XyActionListener extends ActionListener
{
    protected XyActionListener(String tag)
    {
        super(tag);
    }

    protected XyActionListener(Integer order, String tag)
    {
        super(order, tag);
    }

    /**
     * Never intercepts, so dispatch is not stopped at this listener.
     */
    @Override
    public boolean isIntercept()
    {
        return false;
    }

    @Override
    public void onAction(Object message)
    {
    }

    /**
     * 登录成功
     *
     * @param refreshUrl 登录后要刷新的页面地址
     */
    public void onLoginSuccess(String refreshUrl)
    {
    }

    /**
     * 账户退出
     */
    public void onAccountOut()
    {
    }
}
