/*
 * Snapshots the current auth token, login flag and device ID when constructed, so a new instance
 * is needed to pick up later login changes.
 */
package com.finance.lawyer.application.bean;

import com.finance.lawyer.application.AppAdminUser;
import com.eldavan.lib.base.common.ExAppID;

/**
 * app cookie
 */

public class AppCookie
{
    public String AUTH_TOKEN;
    public boolean xy_islogin;
    public String xy_deviceId;

    public AppCookie()
    {
        AUTH_TOKEN = AppAdminUser.getInstance().getToken();
        xy_islogin = AppAdminUser.getInstance().isLoggedIn();
        xy_deviceId = ExAppID.getAppId();
    }
}
