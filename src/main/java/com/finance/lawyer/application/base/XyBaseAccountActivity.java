/*
 * Base for screens that must close when the account signs out. After the parent's initData has
 * wired up the models, it adds a listener tagged ACCOUNT_OUT_TAG whose account-out callback calls
 * closePage.
 */
package com.finance.lawyer.application.base;

import android.content.Intent;
import android.os.Bundle;

import com.finance.lawyer.application.broadcast.XyActionListener;

public abstract class XyBaseAccountActivity extends XyBaseActivity {

    @Override
    protected void initData(Bundle bundle, Intent intent) {
        super.initData(bundle, intent);

        //账号退出监听
        addActionListener(new XyActionListener("ACCOUNT_OUT_TAG") {
            @Override
            public void onAccountOut() {
                super.onAccountOut();
                //执行页面退出
                closePage();
            }
        });
    }
}
