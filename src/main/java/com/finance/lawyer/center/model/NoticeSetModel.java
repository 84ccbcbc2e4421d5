/*
 * Saves two notification settings, news and reply, which are passed in as strings and sent under
 * keys of the same names. saveNoticeSettings stores them and calls execute, and resetFields sets
 * both to null.
 */
package com.finance.lawyer.center.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.request.BaseBean;
import com.finance.lawyer.request.BaseModel;

// 通知设置保存
public class NoticeSetModel extends BaseModel<BaseBean> {
    private String newsNotify;
    private String replyNotify;

    public void saveNoticeSettings(String newsNotify, String replyNotify) {
        this.newsNotify = newsNotify;
        this.replyNotify = replyNotify;
        execute();
    }


    @Override
    protected void resetFields() {
        newsNotify = null;
        replyNotify = null;
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.notifySet;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        map.put("newsNotify", newsNotify);
        map.put("replyNotify", replyNotify);
        return map;
    }
}
