package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

/**
 * Stand-in for the Umeng share SDK's WeChat callback page: WeChat starts it with its answer
 * (errCode 0 success, -2 cancelled), which goes to the share in flight.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            UMShareAPI.get(this).onWeixinResp(getIntent().getIntExtra("_wxapi_baseresp_errcode", -1),
                    getIntent().getStringExtra("_wxapi_baseresp_errstr"));
        }
        finish();
    }
}
