/*
 * Loads the bill list in pages of 15, either from the start or continuing after a given paymentId.
 * A load-more is marked by its request code, and both callbacks copy that into loadMore on the
 * update so the listener can tell an append from a refresh. hasMore is set to true only by a
 * successful load that returns a full page.
 */
package com.finance.lawyer.center.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.center.bean.BillDetailInfo;
import com.finance.lawyer.request.BaseModel;
import com.finance.lawyer.request.XyRequest;
import com.eldavan.lib.base.utils.ExUtils;

public class BillDetailModel extends BaseModel<BillDetailInfo> {
    private static final int PAGE_SIZE = 15;
    /**
     * Request code for a load-more; a fresh load uses 0.
     */
    private static final int LOAD_MORE_FLAG = -10;
    private String paymentId;

    public void loadBills(boolean loadMore, String paymentId) {
        // A fresh load ignores the passed id and sends a null paymentId.
        this.paymentId = loadMore ? paymentId : null;
        XyRequest.Builder requestBuilder = buildRequest();
        requestBuilder.setRequestCode(loadMore ? LOAD_MORE_FLAG : 0);
        startRequest(requestBuilder);
    }

    @Override
    protected void onSuccess(int requestCode, BillDetailInfo data) {
        UpdateInfo updateInfo = new UpdateInfo(requestCode, data);
        updateInfo.loadMore = requestCode == LOAD_MORE_FLAG;
        if (data != null) {
            // Example: 15 items sets hasMore true and 14 sets it false; null data leaves hasMore
            // at UpdateInfo's default.
            updateInfo.hasMore = ExUtils.getSize(data.items) >= PAGE_SIZE;
        }
        notifyUpdate(updateInfo);
    }

    @Override
    protected void onError(int requestCode, int errorCode, String errorMessage) {
        UpdateInfo updateInfo = new UpdateInfo(requestCode, errorCode, errorMessage);
        updateInfo.loadMore = requestCode == LOAD_MORE_FLAG;
        updateInfo.hasMore = false;
        notifyUpdate(updateInfo);
    }

    @Override
    protected void resetFields() {
        paymentId = null;
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.bill;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        map.put("limit", PAGE_SIZE);
        map.put("paymentId", paymentId);
        return map;
    }
}
