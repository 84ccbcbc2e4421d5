/*
 * Response bean holding a single virtual number string, empty by default.
 */
package com.finance.lawyer.consult.bean;

import com.finance.lawyer.request.BaseBean;

/**
 * 虚拟电话号码
 */

public class MaskPhoneInfo extends BaseBean {
    public String dstVirtualNum = ""; /*string    接收方虚拟手机号码*/
}
