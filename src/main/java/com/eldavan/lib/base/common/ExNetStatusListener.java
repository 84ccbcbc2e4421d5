package com.eldavan.lib.base.common;

import com.eldavan.lib.base.bean.ActionListener;

/**
 * Never intercepts, so listeners after this one still receive the event.
 */
public class ExNetStatusListener extends ActionListener {
    public static final String ACTION_NET_STATUS = "SYSTEM_NET_STATUS";

    public ExNetStatusListener(String action) {
        super(action);
    }

    @Override
    public boolean isIntercept() {
        return false;
    }

    /**
     * Empty by default; subclasses override the ones they need.
     */
    public void onNetConnected() {

    }

    public void onNetDisconnected() {

    }

    @Override
    public void onAction(Object params) {

    }
}
