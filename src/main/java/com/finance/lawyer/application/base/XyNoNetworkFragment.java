/*
 * No-network page that inflates layout_no_network and wires its refresh button to the retry action
 * given at construction.
 */
package com.finance.lawyer.application.base;

import android.annotation.SuppressLint;
import android.view.View;

import com.finance.lawyer.R;
import com.eldavan.lib.base.definition.ErrorPageAction;
import com.eldavan.lib.base.utils.ExNetUtils;
import com.eldavan.lib.base.utils.ExToastUtils;

/**
 * 无网络Fragment
 */
@SuppressLint("ValidFragment")
public class XyNoNetworkFragment extends XyBaseFragment {

    private ErrorPageAction retryAction;

    public XyNoNetworkFragment(ErrorPageAction retryAction) {
        this.retryAction = retryAction;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_no_network;
    }

    @Override
    protected void initView(View view) {
        //处理view的重试..
        view.findViewById(R.id.tv_net_error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before retrying. Offline, only a toast is shown; online,
                // retry is called, which in both base classes hides this page and reloads. With a
                // null action, a tap while online does nothing.
                if (!ExNetUtils.isConnected()) {
                    ExToastUtils.show(R.string.layout_no_network_tip);
                } else {
                    if (retryAction != null)
                        retryAction.retry();
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }


    /**
     * False keeps this page from showing a no-network page inside itself.
     */
    @Override
    protected boolean isLazy() {
        return false;
    }
}
