package com.finance.lawyer.consult.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.consult.bean.ApiOrderListInfo;
import com.finance.lawyer.request.BaseModel;
import com.finance.lawyer.request.XyRequest;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.List;

/**
 * Pages through orders ten at a time, filtered by the given domains and consult methods.
 */
public class OrderListModel extends BaseModel<ApiOrderListInfo> {
    private int pageNum = 1;
    private static final int PAGE_SIZE = 10;
    private List<String> domains;
    private List<String> consultMethods;
    private static final int LOAD_MORE = -10;

    public void load(boolean loadMore, List<String> domains, List<String> consultMethods) {
        this.domains = domains;
        this.consultMethods = consultMethods;

        // A fresh load restarts at page 1. Load more advances the page, so page 3 becomes 4.
        this.pageNum = loadMore ? pageNum + 1 : 1;

        XyRequest.Builder builder = buildRequest();
        // The request code separates responses: LOAD_MORE for appended pages, 0 for a fresh load.
        builder.setRequestCode(loadMore ? LOAD_MORE : 0);

        startRequest(builder);
    }

    @Override
    protected void onSuccess(int requestCode, ApiOrderListInfo response) {
        BaseModel.UpdateInfo info = new BaseModel.UpdateInfo(requestCode, response);
        // loadMore is true only for responses to load-more requests.
        info.loadMore = requestCode == LOAD_MORE;
        if (response != null && response.orders != null) {
            // a full page means more pages may follow
            info.hasMore = ExUtils.getSize(response.orders.list) >= PAGE_SIZE;
        }
        notifyUpdate(info);
    }

    @Override
    protected void onError(int requestCode, int code, String msg) {
        // The base handling runs first. A failed load more steps the page back, so the next load
        // more asks for the same page. The failure is then reported with the same load-more
        // marking as a success.
        super.onError(requestCode, code, msg);
        if (requestCode == LOAD_MORE) {
            pageNum = Math.max(1, pageNum - 1);
        }

        BaseModel.UpdateInfo info = new BaseModel.UpdateInfo(requestCode, code, msg);
        info.loadMore = requestCode == LOAD_MORE;
        notifyUpdate(info);
    }

    @Override
    protected void resetFields() {
        domains = null;
        consultMethods = null;
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.serviceWait;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        map.put("memberId", AppAdminUser.getInstance().getMemId());
        map.put("pageSize", PAGE_SIZE);
        map.put("pageNum", pageNum);
        map.put("domains", domains);
        map.put("consultMethodList", consultMethods);
        return map;
    }
}
