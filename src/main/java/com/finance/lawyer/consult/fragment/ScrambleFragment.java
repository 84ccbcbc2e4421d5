/*
 * Shows the order-grabbing screen inside HomeActivity. Depending on the user's certification
 * state, it shows a certification prompt, the order list, or neither. Four models send requests
 * and report back through update, which tells them apart by comparing object identity. refreshData
 * runs on resume, when the fragment is shown and on retry, and uses certificateState to decide
 * which requests to send. The user-center result then sets that state to 1, -1 or 0, and
 * updateCertificateView switches the panels to match. The filter bar stores the chosen case and
 * consult codes, and every list load passes them to the order model.
 */
package com.finance.lawyer.consult.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseFragment;
import com.finance.lawyer.application.broadcast.XyActionListener;
import com.finance.lawyer.center.activity.MessageCenterActivity;
import com.finance.lawyer.center.activity.PersonalActivity;
import com.finance.lawyer.center.bean.MessageCenterInfo;
import com.finance.lawyer.center.bean.SelectItem;
import com.finance.lawyer.center.bean.UserInfo;
import com.finance.lawyer.center.model.CenterModel;
import com.finance.lawyer.center.model.MessageCenterModel;
import com.finance.lawyer.common.bean.ConfigInfo;
import com.finance.lawyer.common.helper.ServiceDialogHelper;
import com.finance.lawyer.consult.activity.AnswerActivity;
import com.finance.lawyer.consult.activity.DialDetailActivity;
import com.finance.lawyer.consult.activity.FastDetailActivity;
import com.finance.lawyer.consult.adapter.OrderListAdapter;
import com.finance.lawyer.consult.bean.ApiOrderListInfo;
import com.finance.lawyer.consult.bean.MaskPhoneInfo;
import com.finance.lawyer.consult.bean.OrderListInfo;
import com.finance.lawyer.consult.helper.PhoneBusyDialogHelper;
import com.finance.lawyer.consult.model.OrderListModel;
import com.finance.lawyer.consult.model.PhoneMaskModel;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.home.helper.PullViewHelper;
import com.finance.lawyer.home.widget.FilterView;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.utils.ExAppUtils;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExDeviceUtils;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.base.utils.ExUtils;
import com.eldavan.lib.base.utils.ExViewUtils;
import com.eldavan.lib.widget.ptr.PullToRefreshBase;
import com.eldavan.lib.widget.ptr.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 抢单界面
 */
public class ScrambleFragment extends XyBaseFragment {
    /**
     * Each index is used three ways: as the FilterItem id, as the PullViewHelper key, and as the
     * FilterView position passed to setItemText. The switch in initView relies on these staying in
     * step with the order of buildFilterItems.
     */
    private static final int FILTER_CASE_TYPE = 0;
    private static final int FILTER_CONSULT_TYPE = 1;

    @ViewInject(R.id.iv_top_service)
    public ImageView ivTopService;
    @ViewInject(R.id.iv_top_message)
    public ImageView ivTopMessage;
    @ViewInject(R.id.tv_message_count)
    public TextView tvMessageCount;
    @ViewInject(R.id.fl_certificate_root)
    public FrameLayout flCertificateRoot;
    @ViewInject(R.id.tv_scramble_certification_go)
    public TextView tvCertificationGo;
    @ViewInject(R.id.fl_scramble_list_root)
    public FrameLayout flScrambleListRoot;
    @ViewInject(R.id.fv_scramble_filter)
    public FilterView filterView;
    @ViewInject(R.id.ptr_scramble_consult_list)
    public PullToRefreshRecyclerView ptrConsultList;
    @ViewInject(R.id.fl_scramble_filter_container)
    public FrameLayout flFilterContainer;
    private UserInfo userInfo;
    /**
     * 1：已激活
     * -1：未激活
     * 0：未登录
     */
    private int certificateState = 0;
    /**
     * Filter option lists are built the first time a filter opens and then reused. The selected
     * code lists stay null while "all" is chosen, and null is passed to the order model as no
     * filter.
     */
    private List<SelectItem> caseTypeItems;
    private List<SelectItem> consultTypeItems;
    private List<String> selectedCaseCodes;
    private List<String> selectedConsultCodes;
    private PullViewHelper pullViewHelper;
    private HomeActivity homeActivity;
    private OrderListAdapter orderAdapter;
    private OrderListModel orderListModel;
    private CenterModel centerModel;
    private PhoneMaskModel phoneMaskModel;
    private MessageCenterModel messageCenterModel;
    /**
     * Order rows report clicks here. Both detail and answer actions branch on item.type. A
     * TYPE_FAST order opens the fast-consult screens. Any other type opens the dial screens or
     * asks for a masked phone number.
     */
    private OrderListAdapter.OnActionListener actionListener = new OrderListAdapter.OnActionListener() {
        @Override
        public void onDetailClick(OrderListInfo.OrderItem item) {
            if (item.type == OrderListInfo.TYPE_FAST) {
                //图文咨询
                FastDetailActivity.start(getActivity(), item.orderNo, false);
            } else {
                //电话咨询
                DialDetailActivity.start(getActivity(), item.orderNo, false);
            }
        }

        @Override
        public void onAnswerClick(OrderListInfo.OrderItem item) {
            if (item.type == OrderListInfo.TYPE_FAST) {
                //图文咨询
                AnswerActivity.start(getActivity(), item.orderNo, item.portrait, item.name,
                                     item.date, item.charge, item.categoryName, item.question);
            } else {
                //电话咨询
                requestMaskPhone(item.orderNo, item.name);
            }
        }

        @Override
        public void onCallClick(OrderListInfo.OrderItem item) {
        }
    };

    /**
     * 创建Fragment示例
     *
     * @return ScrambleFragment
     */
    public static ScrambleFragment newInstance() {
        return new ScrambleFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scramble;
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        // update identifies the source of each result by reference equality with these four
        // fields. They must be created here and not replaced later, or results would no longer
        // match any branch.
        orderListModel = new OrderListModel();
        centerModel = new CenterModel();
        phoneMaskModel = new PhoneMaskModel();
        messageCenterModel = new MessageCenterModel();
        models.add(orderListModel);
        models.add(centerModel);
        models.add(phoneMaskModel);
        models.add(messageCenterModel);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // When the account is signed out, the state is reset to 0. In updateCertificateView this
        // hides both the certification panel and the list.
        addActionListener(new XyActionListener("ACCOUNT_OUT_TAG") {
            @Override
            public void onAccountOut() {
                super.onAccountOut();
                certificateState = 0;
                updateCertificateView();
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        homeActivity = (HomeActivity) getActivity();
        ivTopService.setOnClickListener(this);
        ivTopMessage.setOnClickListener(this);
        tvMessageCount.setVisibility(View.GONE);
        tvCertificationGo.setOnClickListener(this);

        //筛选部分
        pullViewHelper = new PullViewHelper(getActivity(), flFilterContainer, homeActivity.getShadowView());
        // The filter drop-down gets the screen height minus the status bar and 84dp. For example,
        // a 1920px screen with a 72px status bar at density 3 gives 1920 - 72 - 252 = 1596px.
        int viewHeight = ExViewUtils.getScreenHeight() - ExDeviceUtils.getStatusBarHeight(getActivity())
                - ExConvertUtils.dpToPx(84.0F);
        pullViewHelper.setHeightAdjustment(true, viewHeight);
        pullViewHelper.setExpandListener(new PullViewHelper.OnViewExpandListener() {
            @Override
            public void onExpanded() {
            }

            @Override
            public void onCollapsed() {
                // Collapsing the drop-down without a pick also clears the highlighted tab, so the
                // bar never shows an open filter that is not there.
                filterView.clearSelection();
            }
        });
        filterView.setFilterItems(buildFilterItems());
        filterView.setOnItemClickListener(new FilterView.OnItemClickListener() {
            @Override
            public void onItemClick(int index, FilterView.FilterItem item) {
                switch (index) {
                    case FILTER_CASE_TYPE:
                        showCaseTypeFilter();
                        break;
                    case FILTER_CONSULT_TYPE:
                        showConsultTypeFilter();
                        break;
                }
            }
        });

        //咨询列表
        ptrConsultList.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
        ptrConsultList.getRefreshableView().setHasFixedSize(true);
        orderAdapter = new OrderListAdapter(getActivity());
        orderAdapter.setOnLoadMoreListener(new OrderListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more and pull-to-refresh share loadOrderList. The flag decides whether
                // results are appended and whether the loading overlay is shown.
                loadOrderList(true);
            }
        });
        orderAdapter.setOnActionListener(actionListener);
        ptrConsultList.getRefreshableView().setAdapter(orderAdapter);
        ptrConsultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadOrderList(false);
            }
        });

        //已激活用户默认显示列表
        UserInfo userInfo = AppAdminUser.getInstance().getUserInfo();
        // The cached user decides only the starting panel. The state is confirmed or corrected
        // when the user-center request answers.
        if (userInfo != null && userInfo.isActive()) {
            certificateState = 1;
        }
        updateCertificateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires while another home tab is showing. Refreshing only when tab 0 is
        // selected avoids requests for a screen the user cannot see.
        if (homeActivity.isTabSelected(0)) {
            refreshData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after being hidden, data is reloaded, because onResume
        // does not run on a show/hide switch.
        if (!hidden) {
            refreshData();
        }
    }

    @Override
    protected void retryRequest() {
        super.retryRequest();
        refreshData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        if (id == R.id.iv_top_service) {
            ServiceDialogHelper.show(getActivity());
        } else if (id == R.id.iv_top_message) {
            MessageCenterActivity.start(getActivity());
        } else if (id == R.id.tv_scramble_certification_go) {
            // The userInfo field is set only from a successful user-center result, so this button
            // does nothing until one has arrived. Status "UNACTIVE" opens the review flow,
            // "REJECT" opens the edit flow, and any other status opens the plain personal screen.
            if (userInfo != null) {
                if (TextUtils.equals(userInfo.status, "UNACTIVE")) {
                    PersonalActivity.startForReview(getActivity());
                } else if (TextUtils.equals(userInfo.status, "REJECT")) {
                    PersonalActivity.startForEdit(getActivity());
                } else {
                    PersonalActivity.start(getActivity());
                }
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (centerModel == observable) {
            final BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
            // A user-center result moves the state machine. An active user gives 1, any other
            // status gives -1, and a failed request falls back to 0.
            if (updateInfo.success && updateInfo.data != null) {
                //请求成功
                userInfo = (UserInfo) updateInfo.data;
                AppAdminUser.getInstance().setUserInfo(userInfo);
                if (userInfo.isActive()) {
                    //try auto load list because of status changed
                    if (certificateState != 1) {
                        loadOrderList(false);
                    }
                    certificateState = 1;
                } else {
                    certificateState = -1;
                }
                updateCertificateView();
            } else {
                showNoNetworkPage();
                //异常处理，恢复默认未登录或者未认证状态
                certificateState = 0;
                updateCertificateView();
            }
        } else if (orderListModel == observable) {
            // The overlay and pull spinner are cleared before the success check, so they also stop
            // when the request fails or returns no data.
            hideLoading();
            ptrConsultList.onRefreshComplete();
            final BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
            if (updateInfo.success && updateInfo.data != null) {
                final ApiOrderListInfo apiOrderListInfo = (ApiOrderListInfo) updateInfo.data;
                final OrderListInfo localOrderList = apiOrderListInfo.convertToLocalBean();
                // Load-more results keep the scroll position; every other result scrolls back to the
                // top.
                if (!updateInfo.loadMore) {
                    ptrConsultList.getRefreshableView().scrollToPosition(0);
                }
                // The model's own loadMore and hasMore flags are used here, not the caller's. The
                // adapter therefore appends or replaces as the response says and knows whether to
                // offer another page.
                updateOrderList(localOrderList.list, updateInfo.loadMore, updateInfo.hasMore);
            }
        } else if (phoneMaskModel == observable) {
            hideLoading();
            final BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
            // A success with no data cannot place a call, so it shows the general error instead.
            if (updateInfo.success) {
                    if (updateInfo.data != null) {
                        MaskPhoneInfo maskPhoneInfo = (MaskPhoneInfo) updateInfo.data;
                        ExAppUtils.callPhone(getActivity(),
                                     maskPhoneInfo.dstVirtualNum);
                    } else {
                        ExToastUtils.show(R.string.request_general_error);
                    }
            } else {
                // Error code 101 shows the busy dialog. Confirming it reloads the first page of
                // the list. Other failures show the server message, or nothing when that message
                // is empty.
                if (updateInfo.errorCode == 101) {
                    PhoneBusyDialogHelper dialogHelper = new PhoneBusyDialogHelper(getActivity());
                    dialogHelper.show(new PhoneBusyDialogHelper.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            loadOrderList(false);
                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(updateInfo.errorMessage)) {
                        ExToastUtils.show(updateInfo.errorMessage);
                    }
                }
            }
        } else if (messageCenterModel == observable) {
            final BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
            if (updateInfo.success && updateInfo.data != null) {
                MessageCenterInfo messageCenterInfo = (MessageCenterInfo) updateInfo.data;
                showMessageCount(messageCenterInfo.getTotalCount());
            }
        }
    }

    private void refreshData() {
        // State -1 only re-checks the user's status. State 1 reloads the list and also re-checks
        // the status, so a revoked activation is noticed. State 0 checks only when logged in. The
        // message badge is refreshed in every case.
        if (certificateState == -1) {
            //尝试可自动加载的数据
            requestCenterInfo();
        } else if (certificateState == 1) {
            loadOrderList(false);
            requestCenterInfo();
        } else {//只有等于零允许登录检测，因为等于正负一情况上面分支处理过
            if (AppAdminUser.getInstance().isLoggedIn()) {
                //登录逻辑
                requestCenterInfo();
            }
        }
        //刷新角标
        requestMessageCount();
    }

    /**
     * 更新证根布局显示隐藏
     */
    private void updateCertificateView() {
        switch (certificateState) {
            // The button text depends on whether the status is "UNACTIVE". If no user-center
            // result has arrived yet, the text is left as it was.
            case -1:
                flCertificateRoot.setVisibility(View.VISIBLE);
                flScrambleListRoot.setVisibility(View.GONE);
                if (userInfo != null) {
                    if (TextUtils.equals(userInfo.status, "UNACTIVE")) {
                        tvCertificationGo.setText(R.string.scramble_go_certificate);
                    } else {
                        tvCertificationGo.setText(R.string.scramble_check_certificate);
                    }
                }
                break;
            // State 0 hides both panels, leaving only the top bar. Any value other than -1, 0 or 1
            // leaves the panels unchanged.
            case 0:
                flCertificateRoot.setVisibility(View.GONE);
                flScrambleListRoot.setVisibility(View.GONE);
                break;
            case 1:
                flCertificateRoot.setVisibility(View.GONE);
                flScrambleListRoot.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 请求个人认证信息
     */
    private void requestCenterInfo() {
        centerModel.refresh();
    }

    private void requestMessageCount() {
        // When logged out, no request is sent and the badge is hidden directly.
        if (AppAdminUser.getInstance().isLoggedIn()) {
            messageCenterModel.refresh();
        } else {
            showMessageCount(0);
        }
    }

    private void loadOrderList(boolean isLoadMore) {
        // The full-screen overlay is used only for a first-page load. A load-more keeps the list
        // visible while the next page arrives.
        if (!isLoadMore) {
            showLoading();
        }
        // The current filter selections are read at call time. Changing a filter and then calling
        // this with false restarts from the first page under the new filter.
        orderListModel.load(isLoadMore, selectedCaseCodes, selectedConsultCodes);
    }

    private void requestMaskPhone(String orderNo, String name) {
        showLoading();
        phoneMaskModel.queryMaskPhone(orderNo, name);
    }

    private void updateOrderList(List<OrderListInfo.OrderItem> itemList, boolean append,
                                 boolean hasNextPage) {
        orderAdapter.updateItems(itemList, append, hasNextPage);
    }

    private void showMessageCount(int count) {
        // Zero or negative counts hide the badge. 1 to 99 are shown as digits on the round
        // background. Above 99, for example 150, the badge reads "99+" on the wide background.
        if (count > 0) {
            tvMessageCount.setVisibility(View.VISIBLE);
            if (count > 99) {
                tvMessageCount.setBackgroundResource(R.drawable.shape_circle_fa5453_wide);
                tvMessageCount.setText("99+");
            } else {
                tvMessageCount.setBackgroundResource(R.drawable.shape_circle_fa5453);
                tvMessageCount.setText(String.valueOf(count));
            }
        } else {
            tvMessageCount.setVisibility(View.GONE);
        }
    }

    private List<FilterView.FilterItem> buildFilterItems() {
        List<FilterView.FilterItem> filterItems = new ArrayList<>();
        FilterView.FilterItem filterItem0 = new FilterView.FilterItem(getString(R.string.filter_case_type),
                                                                      FILTER_CASE_TYPE);
        filterItems.add(filterItem0);
        FilterView.FilterItem filterItem1 = new FilterView.FilterItem(
                getString(R.string.filter_consult_type), FILTER_CONSULT_TYPE);
        filterItems.add(filterItem1);
        return filterItems;
    }

    /**
     * 显示案件类型筛选
     */
    private void showCaseTypeFilter() {
        // The list is built only once. When the config or its lawyerDomains is missing, it shows a
        // toast and leaves caseTypeItems null, so the next tap tries again.
        if (caseTypeItems == null) {
            final ConfigInfo configInfo = AppAdminUser.getInstance().getConfigInfo();
            if (configInfo == null || ExUtils.isEmpty(configInfo.lawyerDomains)) {
                ExToastUtils.show(R.string.common_config_request_error);
                return;
            }
            caseTypeItems = new ArrayList<>();
            //第一个Item构建全部案件类型
            SelectItem selectAll = new SelectItem(null, getString(R.string.filter_case_all));
            List<SelectItem> selectAllSubList = new ArrayList<>();
            selectAllSubList.add(new SelectItem(null, getString(R.string.filter_case_all)));
            selectAll.subItems = selectAllSubList;
            caseTypeItems.add(selectAll);
            for (ConfigInfo.AdeptItem adeptItem : configInfo.lawyerDomains) {
                SelectItem parentItem = new SelectItem(adeptItem.category.code,
                                                       adeptItem.category.name);
                List<SelectItem> subItems = new ArrayList<>();
                for (ConfigInfo.Item item : adeptItem.domains) {
                    SelectItem selectItem = new SelectItem(item.code, item.name);
                    subItems.add(selectItem);
                }
                parentItem.subItems = subItems;
                caseTypeItems.add(parentItem);
            }
        }
        pullViewHelper.showCategories(FILTER_CASE_TYPE, caseTypeItems, new PullViewHelper.OnSelectListener() {
            @Override
            public void onSelect(int parentPos, int childPos) {
                // Positions index into caseTypeItems, including the "all" entry at 0. For example,
                // parentPos 2 and childPos 1 pick the second domain of the second config category.
                // Only the chosen domain's code is sent; the parent category code is not.
                SelectItem selectItem = caseTypeItems.get(parentPos).subItems.get(childPos);
                filterView.setItemText(selectItem.name, FILTER_CASE_TYPE);
                if (parentPos == 0) {
                    selectedCaseCodes = null;
                } else {
                    selectedCaseCodes = new ArrayList<>();
                    selectedCaseCodes.add(selectItem.code);
                }
                loadOrderList(false);
            }
        });
    }

    /**
     * 显示问题类型筛选
     */
    private void showConsultTypeFilter() {
        if (consultTypeItems == null) {
            // Entry 0 has a null code and means all types. The other entries carry the fixed codes
            // "3", "1" and "2", which are sent unchanged to the order model.
            consultTypeItems = new ArrayList<>();
            SelectItem item0 = new SelectItem(null, getString(R.string.filter_case_all_consult));
            consultTypeItems.add(item0);
            SelectItem item1 = new SelectItem(String.valueOf(3),
                                              getString(R.string.filter_consult_free));
            consultTypeItems.add(item1);
            SelectItem item2 = new SelectItem(String.valueOf(1),
                                              getString(R.string.filter_consult_fast));
            consultTypeItems.add(item2);
            SelectItem item3 = new SelectItem(String.valueOf(2),
                                              getString(R.string.filter_consult_dial));
            consultTypeItems.add(item3);
        }
        pullViewHelper.showList(FILTER_CONSULT_TYPE, consultTypeItems, new PullViewHelper.OnSelectListener() {
            @Override
            public void onSelect(int parentPos, int childPos) {
                // This is a flat list, so only parentPos is used and childPos is ignored.
                SelectItem selectItem = consultTypeItems.get(parentPos);
                filterView.setItemText(selectItem.name, FILTER_CONSULT_TYPE);
                if (parentPos == 0) {
                    selectedConsultCodes = null;
                } else {
                    selectedConsultCodes = new ArrayList<>();
                    selectedConsultCodes.add(selectItem.code);
                }
                loadOrderList(false);
            }
        });
    }
}
