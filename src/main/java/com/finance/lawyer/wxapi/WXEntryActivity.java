package com.finance.lawyer.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信开放平台回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
