/*
 * Bill history screen with paged loading: loadData fetches the first page, the adapter's load-more
 * listener fetches further pages, and update feeds each successful reply into the adapter. The
 * maxPaymentId from the latest reply is the cursor sent with the next page request.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.center.adapter.BillAdapter;
import com.finance.lawyer.center.bean.BillDetailInfo;
import com.finance.lawyer.center.model.BillDetailModel;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;

import java.util.List;
import java.util.Observable;

public class BillDetailActivity extends XyBaseActivity {
    @ViewInject(R.id.rv_bill_detail_list)
    public RecyclerView recyclerView;

    private BillAdapter adapter;

    private BillDetailModel billDetailModel;
    /**
     * Cursor from the last successful reply; null until the first one arrives, so the first
     * request sends null.
     */
    private String maxPaymentId;

    public static void start(Activity sender) {
        if (sender != null) {
            sender.startActivity(new Intent(sender, BillDetailActivity.class));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill_detail;
    }

    /**
     * Registers the bill model in the list passed in by the base class, alongside the models super
     * adds.
     */
    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        billDetailModel = new BillDetailModel();
        models.add(billDetailModel);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.bill_detail_title);
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        adapter = new BillAdapter(activity);
        adapter.setOnLoadMoreListener(new BillAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Called by the adapter when more rows are wanted; appends rather than replaces.
                loadBills(true);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        loadBills(false);
    }

    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) arg;

        // Only successful replies with data clear the loading indicator and update the list.
        if (updateInfo.success && updateInfo.data != null) {
            hideLoading();
            BillDetailInfo billDetailInfo = (BillDetailInfo) updateInfo.data;
            this.maxPaymentId = billDetailInfo.maxPaymentId;
            // The reply's loadMore flag picks append or replace, and hasMore tells the adapter
            // whether further pages remain.
            showBills(billDetailInfo.items, updateInfo.loadMore, updateInfo.hasMore);
        }
    }

    /**
     * Only the initial load shows the loading indicator.
     */
    private void loadBills(boolean loadMore) {
        if (!loadMore) {
            showLoading();
        }
        // Passes the stored cursor along with the loadMore flag.
        billDetailModel.loadBills(loadMore, maxPaymentId);
    }

    private void showBills(List<BillDetailInfo.BillItem> items, boolean append, boolean hasMore) {
        adapter.setItems(items, append, hasMore);
    }
}
