/*
 * Loads the lawyer's answer orders page by page from the lawyerOrder API path, in two lists that
 * differ only in their consult method codes. Each load call stores the filters, picks the method
 * list, sets pageNum, and starts a request tagged with LOAD_MORE_FLAG for a next page or 0 for a
 * first page. fillParams then sends those shared fields. onSuccess and onError turn the result
 * into an UpdateInfo with a loadMore flag, plus hasMore on success, and pass it to notifyUpdate.
 */
package com.finance.lawyer.home.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.home.bean.ApiMyAnswerListInfo;
import com.finance.lawyer.request.BaseModel;
import com.finance.lawyer.request.XyRequest;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的回答模块
 */

public class MyAnswerModel extends BaseModel<ApiMyAnswerListInfo> {

    /**
     * Request code for next-page loads; both result handlers compare the code against it, so it
     * must differ from the 0 used for first pages.
     */
    private static final int LOAD_MORE_FLAG = -10;
    private static final int PAGE_SIZE = 10;
    /**
     * Page last asked for; both load methods share this one counter.
     */
    private int pageNum = 1;

    private List<String> domains;
    private String orderStatus;
    private List<String> consultMethods;
    private List<String> onlineMethods = new ArrayList<>();
    private List<String> phoneMethods;

    /**
     * The online list asks for methods "1" and "3", the phone list for "2"; both lists are built
     * once here and reused by every load call.
     */
    public MyAnswerModel() {
        onlineMethods.add(String.valueOf(1));
        onlineMethods.add(String.valueOf(3));
        phoneMethods = new ArrayList<>();
        phoneMethods.add(String.valueOf(2));
    }

    public void loadOnlineAnswers(boolean loadMore, List<String> domains, String orderStatus) {
        this.domains = domains;
        this.orderStatus = orderStatus;
        this.consultMethods = onlineMethods;
        // A true loadMore asks for the next page; false starts over at page 1. E.g. after pages 1
        // and 2 have loaded, a true loadMore requests page 3.
        pageNum = loadMore ? pageNum + 1 : 1;
        XyRequest.Builder builder = buildRequest();
        builder.setRequestCode(loadMore ? LOAD_MORE_FLAG : 0);
        startRequest(builder);
    }

    /**
     * Works as loadOnlineAnswers, but with the phone method list.
     */
    public void loadPhoneAnswers(boolean loadMore, List<String> domains, String orderStatus) {
        this.domains = domains;
        this.orderStatus = orderStatus;
        this.consultMethods = phoneMethods;
        pageNum = loadMore ? pageNum + 1 : 1;
        XyRequest.Builder builder = buildRequest();
        builder.setRequestCode(loadMore ? LOAD_MORE_FLAG : 0);
        startRequest(builder);
    }

    @Override
    protected void onSuccess(int code, ApiMyAnswerListInfo bean) {
        UpdateInfo successInfo = new UpdateInfo(code, bean);
        successInfo.loadMore = code == LOAD_MORE_FLAG;
        if (bean != null && bean.orders != null) {
            // A full page means more may follow: 10 entries give hasMore true, 7 give false. With
            // no bean or no orders, hasMore is left as UpdateInfo sets it.
            successInfo.hasMore = !(ExUtils.getSize(bean.orders.list) < PAGE_SIZE);
        }
        notifyUpdate(successInfo);
    }

    @Override
    protected void onError(int code, int errCode, String message) {
        UpdateInfo errorInfo = new UpdateInfo(code, errCode, message);
        // Errors carry the same loadMore flag, so a failed next-page load can be handled apart
        // from a failed refresh. A failed next page is not counted, so the next load asks for it again.
        errorInfo.loadMore = code == LOAD_MORE_FLAG;
        if (errorInfo.loadMore) {
            // E.g. a failed load of page 3 sets pageNum back to 2; Math.max keeps it from dropping
            // below 1.
            pageNum = Math.max(1, pageNum - 1);
        }
        notifyUpdate(errorInfo);
    }

    @Override
    protected void resetFields() {
        domains = null;
        orderStatus = null;
        consultMethods = null;
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.lawyerOrder;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> paramsMap) {
        // Every request sends the fixed page size of 10 with the current page and the filters
        // stored by the last load call.
        paramsMap.put("memberId", AppAdminUser.getInstance().getMemId());
        paramsMap.put("pageSize", PAGE_SIZE);
        paramsMap.put("pageNum", pageNum);
        paramsMap.put("domains", domains);
        paramsMap.put("orderStatus", orderStatus);
        paramsMap.put("consultMethodList", consultMethods);
        return paramsMap;
    }
}
