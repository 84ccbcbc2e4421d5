/*
 * Loads orders filtered by an order status and a list of domains, in numbered pages of 10.
 * loadOrders sets the page, the filters and the request code, where -10 marks a load-more;
 * fillParams sends these with consultMethodList as null. On success hasMore is true when the page
 * holds at least 10 orders. pageNum is changed only in loadOrders and onError.
 */
package com.finance.lawyer.center.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.center.bean.NotReceiveInfo;
import com.finance.lawyer.request.BaseModel;
import com.finance.lawyer.request.XyRequest;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.List;

public class NotReceiveModel extends BaseModel<NotReceiveInfo> {
    private String orderStatus;
    private List<String> domains;
    /**
     * Kept across calls so that a load-more can continue from it; resetFields leaves it unchanged.
     */
    private int pageNum = 1;

    private static final int PAGE_SIZE = 10;
    private static final int LOAD_MORE_FLAG = -10;

    public void loadOrders(boolean loadMore, String orderStatus, List<String> domains) {
        // The page number resets to 1 on a fresh load and rises by one per load-more. For example,
        // a first load then two load-mores request pages 1, 2, 3. A failed load-more takes the
        // rise back, so the next one asks for the same page.
        this.pageNum = loadMore ? pageNum + 1 : 1;
        this.orderStatus = orderStatus;
        this.domains = domains;
        XyRequest.Builder requestBuilder = buildRequest();
        requestBuilder.setRequestCode(loadMore ? LOAD_MORE_FLAG : 0);
        startRequest(requestBuilder);
    }

    @Override
    protected void onSuccess(int requestCode, NotReceiveInfo data) {
        UpdateInfo updateInfo = new UpdateInfo(requestCode, data);
        updateInfo.loadMore = requestCode == LOAD_MORE_FLAG;
        if (data != null && data.orders != null) {
            // Both data and data.orders are checked before the list is read; if either is null,
            // hasMore keeps UpdateInfo's default.
            updateInfo.hasMore = ExUtils.getSize(data.orders.list) >= PAGE_SIZE;
        }
        notifyUpdate(updateInfo);
    }

    @Override
    protected void onError(int requestCode, int errorCode, String errorMessage) {
        if (requestCode == LOAD_MORE_FLAG) {
            // Math.max keeps the page at 1 or above even if failed load-mores outnumber successful
            // ones.
            pageNum = Math.max(1, pageNum - 1);
        }
        UpdateInfo updateInfo = new UpdateInfo(requestCode, errorCode, errorMessage);
        updateInfo.loadMore = requestCode == LOAD_MORE_FLAG;
        notifyUpdate(updateInfo);
    }

    @Override
    protected void resetFields() {
        orderStatus = null;
        domains = null;
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.lawyerOrder;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        // consultMethodList is always sent, with a null value.
        map.put("consultMethodList", null);
        map.put("orderStatus", orderStatus);
        map.put("domains", domains);
        map.put("pageNum", pageNum);
        map.put("pageSize", PAGE_SIZE);
        return map;
    }
}
