/*
 * Holds the result of the app update check; every field defaults to an empty string rather than
 * null.
 */
package com.finance.lawyer.application.bean;

import android.text.TextUtils;

import com.finance.lawyer.request.BaseBean;

/**
 * 更新信息
 */

public class AppUpdateInfo extends BaseBean
{
    public String type = "";
    public String version = "";
    public String url = "";
    public String remark = "";
    public String forceUpdate = "";

    /**
     * True only for the exact value "Y"; TextUtils.equals tolerates null and gives false in that
     * case.
     */
    public boolean isForce()
    {
        return TextUtils.equals(forceUpdate, "Y");
    }
}
