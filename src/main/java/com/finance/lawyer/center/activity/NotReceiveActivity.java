/*
 * Lists pending, not yet received income orders with two filters, consult domain and status, and
 * opens the order detail when an item is tapped. The filter bar's two entries open drop-down
 * panels through PullViewHelper. Picking an option updates consultDomainCodes or statusCode,
 * relabels the bar entry and reloads the first page. Every request, whether first load,
 * pull-to-refresh, load-more or a filter change, goes through requestOrders with the current
 * filter state. update passes each page to the adapter and scrolls to the top unless it was a
 * load-more page. The option lists are built the first time a panel opens and reused after that.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseAccountActivity;
import com.finance.lawyer.center.adapter.NotReceiveAdapter;
import com.finance.lawyer.center.bean.NotReceiveInfo;
import com.finance.lawyer.center.bean.SelectItem;
import com.finance.lawyer.center.model.NotReceiveModel;
import com.finance.lawyer.common.bean.ConfigInfo;
import com.finance.lawyer.consult.activity.DialDetailActivity;
import com.finance.lawyer.consult.activity.FastDetailActivity;
import com.finance.lawyer.home.helper.PullViewHelper;
import com.finance.lawyer.home.widget.FilterView;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.base.utils.ExUtils;
import com.eldavan.lib.widget.ptr.PullToRefreshBase;
import com.eldavan.lib.widget.ptr.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 未入账列表
 *
 */
public class NotReceiveActivity extends XyBaseAccountActivity {

    /**
     * 筛选器
     */
    @ViewInject(R.id.fv_not_receive_filter)
    public FilterView filterView;

    /**
     * 列表
     */
    @ViewInject(R.id.ptr_not_receive_list)
    public PullToRefreshRecyclerView listView;

    /**
     * 遮罩
     */
    @ViewInject(R.id.view_shadow)
    public View shadowView;

    /**
     * 筛选器容器
     */
    @ViewInject(R.id.fl_filter_container)
    public FrameLayout filterContainer;

    private NotReceiveModel notReceiveModel;
    private NotReceiveAdapter adapter;

    private PullViewHelper pullViewHelper;

    /**
     * 筛选条目在数组中的位置
     */
    private static final int CONSULT_FILTER_INDEX = 0;
    /**
     * These indices must match the order in buildFilterItems and the index given to
     * PullViewHelper, because the click and select callbacks switch on them.
     */
    private static final int STATUS_FILTER_INDEX = 1;

    /**
     * 咨询领域数据
     */
    private List<SelectItem> consultItems;

    /**
     * 状态数据
     */
    private List<SelectItem> statusItems;

    /**
     * 当前的咨询领域
     */
    private List<String> consultDomainCodes;

    /**
     * 当前的状态
     */
    private String statusCode;

    /**
     * 进入未入账列表页面
     */
    public static void start(Activity activity) {
        // A null activity is ignored.
        if (activity != null) {
            activity.startActivity(new Intent(activity, NotReceiveActivity.class));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_not_receive;
    }

    @Override
    protected void addModels(List<BaseModel> list) {
        super.addModels(list);

        notReceiveModel = new NotReceiveModel();
        list.add(notReceiveModel);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.not_receive_title);
    }

    @Override
    protected void initView() {
        // 初始化筛选器
        filterView.setFilterItems(buildFilterItems());

        pullViewHelper = new PullViewHelper(activity, filterContainer, shadowView);
        pullViewHelper.setExpandListener(new PullViewHelper.OnViewExpandListener() {

            @Override
            public void onExpanded() {

            }

            @Override
            public void onCollapsed() {
                // Closing a panel clears the filter bar's selection, but the chosen filter values
                // stay as they are.
                filterView.clearSelection();
            }
        });

        filterView.setOnItemClickListener(new FilterView.OnItemClickListener() {
            @Override
            public void onItemClick(int index, FilterView.FilterItem item) {
                switch (index) {
                    case CONSULT_FILTER_INDEX:
                        // 咨询领域
                        showConsultFilter();
                        break;
                    case STATUS_FILTER_INDEX:
                        // 状态
                        showStatusFilter();
                        break;
                }
            }
        });


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-to-refresh reloads the first page with the current filters.
                requestOrders(false);
            }
        });

        listView.getRefreshableView().setLayoutManager(new LinearLayoutManager(activity));
        listView.getRefreshableView().setHasFixedSize(true);

        adapter = new NotReceiveAdapter(activity);
        adapter.setOnLoadMoreListener(new NotReceiveAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestOrders(true);
            }
        });
        adapter.setOnActionListener(new NotReceiveAdapter.OnActionListener() {
            @Override
            public void onAction(NotReceiveInfo.FundItem item) {
                // consultMethod 1 opens the fast-consult detail and 2 opens the dial detail, both
                // with the true flag; any other value does nothing.
                if (item.consultMethod == 1) {
                    // 快捷咨询
                    FastDetailActivity.start(activity, item.orderNo, true);
                } else if (item.consultMethod == 2) {
                    //电话咨询
                    DialDetailActivity.start(activity, item.orderNo, true);
                }
            }
        });

        listView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        requestOrders(false);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (notReceiveModel == observable) {
            // Both the loading indicator and the pull-to-refresh spinner stop on any result,
            // success or not.
            hideLoading();

            listView.onRefreshComplete();

            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
            if (updateInfo.success && updateInfo.data != null) {
                NotReceiveInfo notReceiveInfo = (NotReceiveInfo) updateInfo.data;

                // Load-more results keep the current scroll position.
                if (!updateInfo.loadMore) {
                    // 滑动到顶部
                    listView.getRefreshableView().scrollToPosition(0);
                }

                // 显示订单
                showOrders(notReceiveInfo.orders.list, updateInfo.loadMore, updateInfo.hasMore);
            }
        }
    }

    // 查询订单列表
    private void requestOrders(boolean nextPage) {
        showLoading();
        // Both filters are null when the matching "all" option is chosen, and the domain filter is
        // otherwise a one-element list.
        notReceiveModel.loadOrders(nextPage, statusCode, consultDomainCodes);
    }

    // 填充订单列表
    private void showOrders(List<NotReceiveInfo.FundItem> list, boolean append, boolean hasMore) {
        // append is true for a load-more page, so the adapter adds the rows instead of replacing
        // them.
        adapter.updateItems(list, append, hasMore);
    }

    // 构建筛选项目数据
    private List<FilterView.FilterItem> buildFilterItems() {
        // The bar starts with the consult-type label and the all-status label, and each item
        // carries its filter index.
        List<FilterView.FilterItem> list = new ArrayList<FilterView.FilterItem>();
        list.add(new FilterView.FilterItem(getString(R.string.filter_consult_type), CONSULT_FILTER_INDEX));
        list.add(new FilterView.FilterItem(getString(R.string.status_all), STATUS_FILTER_INDEX));

        return list;
    }

    // 显示咨询领域筛选
    private void showConsultFilter() {
        // Options are built once from the cached config. If there is no config or no lawyer
        // domains, a toast shows and no panel opens; consultItems stays null, so a later tap tries
        // again.
        if (consultItems == null) {
            ConfigInfo configInfo = AppAdminUser.getInstance().getConfigInfo();
            if (configInfo == null || ExUtils.isEmpty(configInfo.lawyerDomains)) {
                ExToastUtils.show(R.string.common_config_request_error);
                return;
            }

            consultItems = new ArrayList<SelectItem>();

            // 全部咨询领域
            SelectItem item = new SelectItem(null, getString(R.string.filter_case_all));
            // Group 0 is the "all domains" entry, with one child of the same label, so picking it
            // clears the domain filter.
            List<SelectItem> itemList = new ArrayList<SelectItem>();
            itemList.add(new SelectItem(null, getString(R.string.filter_case_all)));
            item.subItems = itemList;
            consultItems.add(item);

            SelectItem eachItem;
            // Each lawyer-domain category becomes a group whose children are its domains, with
            // codes and names taken from the config.
            for (ConfigInfo.AdeptItem adeptItem : configInfo.lawyerDomains) {
                eachItem = new SelectItem(adeptItem.category.code, adeptItem.category.name);
                itemList = new ArrayList<SelectItem>();
                for (ConfigInfo.Item domain : adeptItem.domains) {
                    itemList.add(new SelectItem(domain.code, domain.name));
                }

                eachItem.subItems = itemList;
                consultItems.add(eachItem);
            }
        }

        pullViewHelper.showCategories(CONSULT_FILTER_INDEX, consultItems,
                new PullViewHelper.OnSelectListener() {
                    @Override
                    public void onSelect(int groupPosition, int childPosition) {
                        // The chosen child gives both the bar label and the domain code.
                        SelectItem item = consultItems.get(groupPosition).subItems.get(childPosition);

                        // 更新筛选条件名称
                        filterView.setItemText(item.name, CONSULT_FILTER_INDEX);

                        // 第一个元素代表“全部领域”
                        if (groupPosition == 0) {
                            consultDomainCodes = null;
                        } else {
                            // A fresh list is made for each pick, so only the one selected domain
                            // code is sent.
                            consultDomainCodes = new ArrayList<>();
                            consultDomainCodes.add(item.code);
                        }

                        // 查询列表
                        requestOrders(false);
                    }
                });
    }

    // 显示状态筛选
    private void showStatusFilter() {
        // Four fixed options: index 0 is "all" with a null code, then three status codes.
        if (statusItems == null) {
            statusItems = new ArrayList<SelectItem>();

            // 全部
            SelectItem item = new SelectItem(null, getString(R.string.status_all));
            statusItems.add(item);

            // 待支付
            item = new SelectItem("WAIT_PAY",
                    getString(R.string.not_receive_filter_wait_pay));
            statusItems.add(item);

            // 待结算
            item = new SelectItem("WAIT_SETTLE",
                    getString(R.string.not_receive_filter_wait_settle));
            statusItems.add(item);

            // 交易保障
            item = new SelectItem("COMPENSATE",
                    getString(R.string.not_receive_filter_compensate));
            statusItems.add(item);
        }

        pullViewHelper.showList(STATUS_FILTER_INDEX, statusItems,
                new PullViewHelper.OnSelectListener() {
                    @Override
                    public void onSelect(int groupPosition, int childPosition) {
                        // The status panel is a flat list, so only groupPosition is used and
                        // childPosition is ignored.
                        SelectItem item = statusItems.get(groupPosition);

                        // 更新筛选条件名称
                        filterView.setItemText(item.name, STATUS_FILTER_INDEX);

                        // 第一个元素代表全部
                        if (groupPosition == 0) {
                            // Picking "all" clears the status filter for the next request.
                            statusCode = null;
                        } else {
                            statusCode = item.code;
                        }

                        // 查询列表
                        requestOrders(false);
                    }
                });
    }
}
