/*
 * Empty-state page that inflates layout_no_data and loads nothing.
 */
package com.finance.lawyer.application.base;

import android.annotation.SuppressLint;
import android.view.View;

import com.finance.lawyer.R;

/**
 * 没有数据页面
 */
@SuppressLint("ValidFragment")
public class XyNoDataFragment extends XyBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_no_data;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Returns false, so this error page never runs the base offline check or shows a no-network
     * page inside itself.
     */
    @Override
    protected boolean isLazy() {
        return false;
    }


}
