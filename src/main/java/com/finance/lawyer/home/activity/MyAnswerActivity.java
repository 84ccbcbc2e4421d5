/*
 * Lists the lawyer's answered orders in one of two modes chosen at launch: fast answers or phone
 * answers. The list supports pull-to-refresh and paging and has two filters, case type and status.
 * loadData passes the current filter selections to MyAnswerModel, and update routes the result to
 * whichever adapter was created for the mode. A filter choice stores a code and reloads from the
 * first page. Dialing an item asks PhoneMaskModel for a virtual number, and its reply opens a call
 * dialog. The list reloads on every onResume.
 */
package com.finance.lawyer.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.AppRouter;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.center.bean.SelectItem;
import com.finance.lawyer.chat.ChatManager;
import com.finance.lawyer.chat.activity.ChatActivity;
import com.finance.lawyer.common.bean.ConfigInfo;
import com.finance.lawyer.common.helper.CallDialogHelper;
import com.finance.lawyer.common.helper.VisitorDialogHelper;
import com.finance.lawyer.consult.activity.ClientCommentActivity;
import com.finance.lawyer.consult.activity.DialDetailActivity;
import com.finance.lawyer.consult.activity.FastDetailActivity;
import com.finance.lawyer.consult.bean.MaskPhoneInfo;
import com.finance.lawyer.consult.model.PhoneMaskModel;
import com.finance.lawyer.home.adapter.DialListAdapter;
import com.finance.lawyer.home.adapter.FastListAdapter;
import com.finance.lawyer.home.bean.ApiMyAnswerListInfo;
import com.finance.lawyer.home.bean.DialListInfo;
import com.finance.lawyer.home.bean.FastListInfo;
import com.finance.lawyer.home.helper.PullViewHelper;
import com.finance.lawyer.home.model.MyAnswerModel;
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
 * 我的回答
 */

public class MyAnswerActivity extends XyBaseActivity {
    /**
     * Extra key for the page type. For visitors it is also passed to the login guide as a string
     * router parameter.
     */
    public static final String ARG_PAGE_TYPE = "arg_page_type";
    public static final int PAGE_TYPE_FAST = 0;
    public static final int PAGE_TYPE_DIAL = 1;
    /**
     * Filter slot indexes. Slot 0 is the case-type filter and slot 1 the status filter, on both
     * pages.
     */
    private static final int FILTER_CASE_TYPE = 0;
    private static final int FILTER_STATUS = 1;
    @ViewInject(R.id.fl_my_answer_filter_container)
    public FrameLayout filterContainer;
    @ViewInject(R.id.view_my_answer_list)
    public View listView;
    @ViewInject(R.id.fv_my_answer_filter)
    public FilterView filterView;
    @ViewInject(R.id.ptr_my_answer_list)
    public PullToRefreshRecyclerView pullRefreshList;
    /**
     * update tells the two models apart by identity, so these fields must hold the same instances
     * added in addModels.
     */
    private MyAnswerModel myAnswerModel;
    private PhoneMaskModel phoneMaskModel;
    /**
     * Fixed once initData runs. It decides which of fastAdapter and dialAdapter is created; the
     * other stays null.
     */
    private int pageType = PAGE_TYPE_FAST;
    private FastListAdapter fastAdapter;
    private DialListAdapter dialAdapter;
    private PullViewHelper pullViewHelper;
    /**
     * 案件类型列表
     */
    private List<SelectItem> caseItems;
    /**
     * 状态类型列表
     */
    private List<SelectItem> statusItems;

    /**
     * 已选择的案件类型
     */
    private List<String> selectedDomainCodes;
    /**
     * 已选择的状态
     */
    private String selectedStatusCode;

    /**
     * 启动我的回答页面
     *
     * @param activity 当前Activity对象
     * @param pageType 指定启动页面（PAGE_TYPE_FAST => 快速回答， PAGE_TYPE_DIAL => 电话回答）
     */
    public static void startPage(Activity activity, int pageType) {
        // A null activity does nothing. A visitor gets the guide dialog instead of the page.
        if (activity != null) {
            if (AppAdminUser.getInstance().isLoggedIn()) {
                Intent intent = new Intent(activity, MyAnswerActivity.class);
                intent.putExtra(ARG_PAGE_TYPE, pageType);
                activity.startActivity(intent);
            } else {
                VisitorDialogHelper helper = new VisitorDialogHelper(activity, "my_answer_reply");
                helper.addParam(new AppRouter.ParamPair(ARG_PAGE_TYPE, String.valueOf(pageType)));
                helper.showDialog(false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_answer;
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        myAnswerModel = new MyAnswerModel();
        phoneMaskModel = new PhoneMaskModel();
        models.add(myAnswerModel);
        models.add(phoneMaskModel);
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);
        // A missing extra opens the fast page.
        pageType = intent.getIntExtra(ARG_PAGE_TYPE, PAGE_TYPE_FAST);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        // The title depends on pageType, so it relies on initData having already read the extra.
        navigation.setTitle(pageType == PAGE_TYPE_FAST ? R.string.my_answer_fast_title : R.string.my_answer_dial_title);
    }

    @Override
    protected void initView() {
        // Collapsing the dropdown clears the highlighted item in the filter bar. The chosen text
        // set by setItemText is not cleared.
        pullViewHelper = new PullViewHelper(activity, filterContainer, listView);
        pullViewHelper.setExpandListener(new PullViewHelper.OnViewExpandListener() {
            @Override
            public void onExpanded() {
            }

            @Override
            public void onCollapsed() {
                filterView.clearSelection();
            }
        });
        pullRefreshList.getRefreshableView().setLayoutManager(new LinearLayoutManager(activity));
        pullRefreshList.getRefreshableView().setHasFixedSize(true);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-to-refresh always reloads from the first page with the current filters.
                loadData(false);
            }
        });
        // Only the adapter for pageType is created. update and the updateX methods branch on the
        // same value, so the null adapter is never reached.
        if (pageType == PAGE_TYPE_FAST) {
            fastAdapter = new FastListAdapter(activity);
            fastAdapter.setOnActionListener(fastActionListener);
            fastAdapter.setOnLoadMoreListener(new FastListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadData(true);
                }
            });
            pullRefreshList.getRefreshableView().setAdapter(fastAdapter);
        } else {
            dialAdapter = new DialListAdapter(activity);
            dialAdapter.setOnActionListener(dialActionListener);
            dialAdapter.setOnLoadMoreListener(new DialListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadData(true);
                }
            });
            pullRefreshList.getRefreshableView().setAdapter(dialAdapter);
        }
        // The positions 0 and 1 match the FILTER_ constants because initFilter adds the two items
        // in that order.
        filterView.setOnItemClickListener(new FilterView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, FilterView.FilterItem item) {
                switch (position) {
                    case FILTER_CASE_TYPE:
                        showCaseFilter();
                        break;
                    case FILTER_STATUS:
                        showStatusFilter();
                        break;
                }
            }
        });
        initFilter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first show. The list is therefore refreshed after
        // returning from a detail or chat page.
        loadData(false);
    }

    @Override
    protected void retryRequest() {
        super.retryRequest();
        loadData(false);
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (myAnswerModel == o) {
            // The loading view and refresh spinner are stopped before the success check. A failed
            // load stops them and leaves the list unchanged.
            hideLoading();
            pullRefreshList.onRefreshComplete();
            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) arg;
            if (updateInfo.success && updateInfo.data != null) {
                ApiMyAnswerListInfo listInfo = (ApiMyAnswerListInfo) updateInfo.data;
                if (pageType == PAGE_TYPE_FAST) {
                    // The same API object is converted to the local shape for the current mode.
                    // isAppend comes from the request's loadMore flag.
                    updateFastList(listInfo.convertToLocalFastInfo().fastList, updateInfo.loadMore, updateInfo.hasMore);
                } else {
                    updateDialList(listInfo.convertToLocalDialInfo().dialList, updateInfo.loadMore, updateInfo.hasMore);
                }
            }
        } else if (phoneMaskModel == o) {
            hideLoading();
            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) arg;
            if (updateInfo.success && updateInfo.data != null) {
                MaskPhoneInfo maskInfo = (MaskPhoneInfo) updateInfo.data;
                CallDialogHelper helper = new CallDialogHelper(activity);
                // The dialog gets the request's extra value, cast to String, together with the
                // returned virtual number.
                helper.show((String) updateInfo.extra, maskInfo.dstVirtualNum);
            }
        }
    }

    /**
     * 请求接口
     *
     * @param isLoadMore 是否加载更多 {true:加载更多，false:刷新}
     */
    private void loadData(boolean isLoadMore) {
        // Only a refresh shows the loading view and, on the fast page, logs into chat when not yet
        // logged in. A load-more call skips both.
        if (!isLoadMore) {
            showLoading();
            if (pageType == PAGE_TYPE_FAST && !ChatManager.getInstance().isLoggedIn()) {
                ChatManager.getInstance().login(AppAdminUser.getInstance().getMemId(), AppAdminUser.getInstance().getImUserSign());
            }
        }
        if (pageType == PAGE_TYPE_FAST) {
            // Null filter values are passed as they are. selectedDomainCodes is null after
            // choosing "all" or before any choice.
            myAnswerModel.loadOnlineAnswers(isLoadMore, selectedDomainCodes, selectedStatusCode);
        } else {
            myAnswerModel.loadPhoneAnswers(isLoadMore, selectedDomainCodes, selectedStatusCode);
        }
    }

    /**
     * 电话回答申请虚拟号码
     *
     * @param orderNo 订单号
     * @param name    用户名称
     */
    private void requestMaskPhone(String orderNo, String name) {
        showLoading();
        phoneMaskModel.queryMaskPhone(orderNo, name);
    }

    private FastListAdapter.OnActionListener fastActionListener = new FastListAdapter.OnActionListener() {
        @Override
        public void onContinueChat(FastListInfo.FastItem item) {
            // The two chat actions differ only in the fourth argument, 4 versus 5. The member id
            // is passed twice.
            ChatActivity.start(activity, item.orderNo, item.memberId, 4, item.memberId, item.name, item.portrait);
        }

        @Override
        public void onCheckChat(FastListInfo.FastItem item) {
            ChatActivity.start(activity, item.orderNo, item.memberId, 5, item.memberId, item.name, item.portrait);
        }

        @Override
        public void onCheckComment(FastListInfo.FastItem item) {
            ClientCommentActivity.start(activity, item.name, item.memberId, item.orderNo);
        }

        @Override
        public void onCheckDetail(FastListInfo.FastItem item) {
            FastDetailActivity.start(activity, item.orderNo, true);
        }
    };

    private DialListAdapter.OnActionListener dialActionListener = new DialListAdapter.OnActionListener() {
        @Override
        public void onItemDetail(DialListInfo.DialItem item) {
            DialDetailActivity.start(activity, item.orderNo, true);
        }

        @Override
        public void onItemComment(DialListInfo.DialItem item) {
            ClientCommentActivity.start(activity, item.name, item.memberId, item.orderNo);
        }

        @Override
        public void onItemDial(DialListInfo.DialItem item) {
            // The call dialog opens later from update, once the virtual number returns.
            requestMaskPhone(item.orderNo, item.name);
        }
    };

    /**
     * 更新快速回答列表数据
     *
     * @param fastItems 快速回答列表
     */
    private void updateFastList(List<FastListInfo.FastItem> fastItems, boolean isAppend, boolean hasMore) {
        // The fast adapter is fed through setData and the dial adapter through updateItems, with
        // the same argument order.
        fastAdapter.setData(fastItems, isAppend, hasMore);
    }

    /**
     * 更新电话回答列表数据
     *
     * @param dialItems 电话回答列表
     */
    private void updateDialList(List<DialListInfo.DialItem> dialItems, boolean isAppend, boolean hasMore) {
        dialAdapter.updateItems(dialItems, isAppend, hasMore);
    }

    /**
     * 初始化筛选器，默认显示「案件类型」、「状态」筛选项
     */
    private void initFilter() {
        List<FilterView.FilterItem> filterItems = new ArrayList<>();
        filterItems.add(new FilterView.FilterItem(getString(R.string.my_answer_filter_type), FILTER_CASE_TYPE));
        filterItems.add(new FilterView.FilterItem(getString(R.string.my_answer_filter_status), FILTER_STATUS));
        filterView.setFilterItems(filterItems);
    }

    /**
     * 加载并展示「案件类型」筛选下拉框数据
     */
    private void showCaseFilter() {
        // The case list is built once from the stored config and cached. Without config or lawyer
        // domains, a toast is shown and caseItems stays null, so the next tap tries again.
        if (caseItems == null) {
            ConfigInfo configInfo = AppAdminUser.getInstance().getConfigInfo();
            if (configInfo != null && !ExUtils.isEmpty(configInfo.lawyerDomains)) {
                caseItems = new ArrayList<>();
                // The first parent is "all" with a null code and a single "all" sub-item, so the
                // two-level picker has an entry to choose.
                SelectItem allItem = new SelectItem(null, getString(R.string.filter_case_all));
                List<SelectItem> subItems = new ArrayList<>();
                subItems.add(new SelectItem(null, getString(R.string.filter_case_all)));
                allItem.subItems = subItems;
                caseItems.add(allItem);
                for (ConfigInfo.AdeptItem item : configInfo.lawyerDomains) {
                    // Each configured category becomes a parent whose sub-items are its domains.
                    // caseItems index i+1 holds config index i.
                    SelectItem caseItem = new SelectItem(item.category.code, item.category.name);
                    List<SelectItem> innerItems = new ArrayList<>();
                    for (ConfigInfo.Item domain : item.domains) {
                        innerItems.add(new SelectItem(domain.code, domain.name));
                    }
                    caseItem.subItems = innerItems;
                    caseItems.add(caseItem);
                }
            } else {
                ExToastUtils.show(R.string.common_config_request_error);
                return;
            }
        }
        pullViewHelper.showCategories(FILTER_CASE_TYPE, caseItems, new PullViewHelper.OnSelectListener() {
            @Override
            public void onSelect(int parentIndex, int index) {
                SelectItem parentItem = caseItems.get(parentIndex);
                SelectItem selectItem = parentItem.subItems.get(index);
                filterView.setItemText(selectItem.name, FILTER_CASE_TYPE);
                // Parent 0 clears the filter. Otherwise only the chosen domain's code is sent. For
                // example, parent 2 with index 1 selects the second domain of the second
                // configured category.
                if (parentIndex == 0) {
                    selectedDomainCodes = null;
                } else {
                    selectedDomainCodes = new ArrayList<>();
                    selectedDomainCodes.add(selectItem.code);
                }
                loadData(false);
            }
        });
    }

    /**
     * 加载并展示「状态」筛选下拉框数据
     */
    private void showStatusFilter() {
        // The status list is built once per activity, with a different set for each page type.
        // Each code is a number turned into a string and sent as selectedStatusCode.
        if (statusItems == null) {
            statusItems = new ArrayList<>();
            if (pageType == PAGE_TYPE_FAST) {
                SelectItem allItem = new SelectItem(null, getString(R.string.status_all));
                statusItems.add(allItem);
                SelectItem waitSelectItem = new SelectItem(String.valueOf(6), getString(R.string.status_wait_select));
                statusItems.add(waitSelectItem);
                SelectItem notSelectItem = new SelectItem(String.valueOf(7), getString(R.string.status_not_select));
                statusItems.add(notSelectItem);
                SelectItem underwayItem = new SelectItem(String.valueOf(4), getString(R.string.status_underway));
                statusItems.add(underwayItem);
                SelectItem finishItem = new SelectItem(String.valueOf(5), getString(R.string.status_finish));
                statusItems.add(finishItem);
            } else {
                SelectItem allItem = new SelectItem(null, getString(R.string.status_all));
                statusItems.add(allItem);
                SelectItem waitReplyItem = new SelectItem(String.valueOf(9), getString(R.string.status_wait_reply));
                statusItems.add(waitReplyItem);
                SelectItem repliedItem = new SelectItem(String.valueOf(8), getString(R.string.status_replied));
                statusItems.add(repliedItem);
                SelectItem finishItem = new SelectItem(String.valueOf(5), getString(R.string.status_finish));
                statusItems.add(finishItem);
            }
        }
        // This is a one-level list, so the chosen position arrives as parentIndex and index is not
        // used.
        pullViewHelper.showList(FILTER_STATUS, statusItems, new PullViewHelper.OnSelectListener() {
            @Override
            public void onSelect(int parentIndex, int index) {
                SelectItem selectItem = statusItems.get(parentIndex);
                filterView.setItemText(selectItem.name, FILTER_STATUS);
                // Entry 0, "all", sends no status code. Any other entry sends its code, then the
                // list reloads from the first page.
                if (parentIndex == 0) {
                    selectedStatusCode = null;
                } else {
                    selectedStatusCode = selectItem.code;
                }
                loadData(false);
            }
        });
    }
}
