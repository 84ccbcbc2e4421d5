package com.finance.lawyer.share.bean;

import com.finance.lawyer.request.BaseBean;

/**
 * 分享信息
 */
public class ShareInfo extends BaseBean {

    //分享业务类型
    public String type = "";
    // 分享标题
    public String title = "";
    // 分享描述
    public String description = "";
    // 分享图标
    public String iconUrl = "";
    // 分享地址
    public String detailUrl = "";
}
