/*
 * Login response fields, each defaulting to an empty string rather than null.
 */
package com.finance.lawyer.account.bean;

import com.finance.lawyer.request.BaseBean;

public class LoginInfo extends BaseBean {

    public String memberId = "";
    public String token = "";
    public String memberType = "";
    public String useSign = "";
}
