/*
 * Loads messages of one type in pages of 10, paging by message id: a fresh load sends -1 as
 * maxMessageId, and a load-more sends the id the caller passes. Load-more requests carry request
 * code -10, which both callbacks turn into the loadMore flag on the update. On success hasMore is
 * true when a full page of 10 comes back; errors leave hasMore unset.
 */
package com.finance.lawyer.center.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.center.bean.MessageListInfo;
import com.finance.lawyer.request.BaseModel;
import com.finance.lawyer.request.XyRequest;
import com.eldavan.lib.base.utils.ExUtils;

public class MessageListModel extends BaseModel<MessageListInfo> {
    private static final int PAGE_SIZE = 10;
    private static final int LOAD_MORE_FLAG = -10;
    private String messageType;
    /**
     * Starts at -1 and is set back to -1 by every fresh load; resetFields does not change it.
     */
    private String maxMessageId = "-1";

    public void loadMessages(boolean loadMore, String messageType, String maxMessageId) {
        this.messageType = messageType;
        // On a fresh load the caller's id is ignored.
        this.maxMessageId = loadMore ? maxMessageId : "-1";

        XyRequest.Builder requestBuilder = buildRequest();
        requestBuilder.setRequestCode(loadMore ? LOAD_MORE_FLAG : 0);
        startRequest(requestBuilder);
    }

    @Override
    protected void onSuccess(int requestCode, MessageListInfo data) {
        UpdateInfo updateInfo = new UpdateInfo(requestCode, data);
        updateInfo.loadMore = requestCode == LOAD_MORE_FLAG;
        if (data != null) {
            // Example: 10 items gives hasMore true and 7 gives false; null data leaves hasMore at
            // UpdateInfo's default.
            updateInfo.hasMore = ExUtils.getSize(data.items) >= PAGE_SIZE;
        }
        notifyUpdate(updateInfo);
    }

    @Override
    protected void onError(int requestCode, int errorCode, String errorMessage) {
        UpdateInfo updateInfo = new UpdateInfo(requestCode, errorCode, errorMessage);
        updateInfo.loadMore = requestCode == LOAD_MORE_FLAG;
        notifyUpdate(updateInfo);
    }

    @Override
    protected void resetFields() {
        messageType = null;
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.messageQuery;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        map.put("messageType", messageType);
        map.put("maxMessageId", maxMessageId);
        map.put("limit", PAGE_SIZE);
        return map;
    }
}
