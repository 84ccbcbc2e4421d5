package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for the Umeng share SDK's WeChat callback page, which the app's WXEntryActivity
 * extends; the stand-in's shares answer through UMShareAPI.onActivityResult instead.
 */
public class WXCallbackActivity extends Activity {
}
