/*
 * Registration response fields, each defaulting to an empty string rather than null.
 */
package com.finance.lawyer.account.bean;

import com.finance.lawyer.request.BaseBean;

public class RegisterInfo extends BaseBean {

    public String mobile = "";
    public String token = "";
    public String memberId = "";
    public String memberType = "";
}
