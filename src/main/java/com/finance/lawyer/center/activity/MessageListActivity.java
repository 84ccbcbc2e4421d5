/*
 * Shows one category of messages (consult, system or account) in a paged list and sends taps on
 * items to other screens. The type comes in as an intent extra from start and is read in initData.
 * It then picks the title in initNavigation and is passed to both the adapter and every load
 * request. requestData uses the model made in addModels and the adapter made in initView, so both
 * must exist before loadData runs. The first page shows a loading indicator, and later pages are
 * asked for by the adapter's load-more callback. Each result comes back through update, which
 * hands the page to the adapter.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.center.adapter.MessageListAdapter;
import com.finance.lawyer.center.bean.MessageListInfo;
import com.finance.lawyer.center.model.MessageListModel;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.home.activity.MyAnswerActivity;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;

import java.util.List;
import java.util.Observable;

/**
 * 消息列表
 *
 */
public class MessageListActivity extends XyBaseActivity {
    /**
     * Intent extra key for the message type. The value should be one of the TYPE_ constants below,
     * because initNavigation switches on it.
     */
    public static final String ARG_TYPE = "arg_type";

    /**
     * 咨询消息
     */
    public static final String TYPE_CONSULT = "CONSULT";
    /**
     * 系统消息
     */
    public static final String TYPE_SYSTEM = "SYSTEM";
    /**
     * 账号消息
     */
    public static final String TYPE_ACCOUNT = "ACCOUNT";

    /**
     * 消息列表
     */
    @ViewInject(R.id.recycler_view)
    public RecyclerView recyclerView;

    /**
     * 消息类型
     */
    private String messageType = TYPE_CONSULT;

    private MessageListModel model;

    /**
     * Created in initView. requestData reads its max message id, so no request may run before
     * initView.
     */
    private MessageListAdapter adapter;

    /**
     * 进入消息列表
     */
    public static void start(Activity activity, String messageType) {
        // A null activity makes start do nothing, so callers need not check for null.
        if (activity != null) {
            Intent intent = new Intent(activity, MessageListActivity.class);
            intent.putExtra(ARG_TYPE, messageType);

            activity.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void addModels(List<BaseModel> list) {
        super.addModels(list);

        model = new MessageListModel();
        list.add(model);
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);
        // The extra overrides the TYPE_CONSULT default set on the field, and the value is used
        // from here on for the title, the adapter and every request.
        messageType = intent.getStringExtra(ARG_TYPE);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);

        // Each TYPE_ constant picks its own title string; any other non-null value leaves whatever
        // title the base navigation set.
        switch (messageType) {
            case TYPE_CONSULT:
                navigation.setTitle(R.string.message_list_title_consult);
                break;
            case TYPE_SYSTEM:
                navigation.setTitle(R.string.message_list_title_system);
                break;
            case TYPE_ACCOUNT:
                navigation.setTitle(R.string.message_list_title_account);
                break;
        }
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);

        // The adapter gets the same messageType that goes with each request.
        adapter = new MessageListAdapter(activity, messageType);
        adapter.setOnItemClickListener(new MessageListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MessageListInfo.MessageItem item) {
                // An item with no actionType, or with an action not listed below, does nothing
                // when tapped.
                if (item.actionType != null) {
                    switch (item.actionType) {
                        case "LW_ANSWER":
                            // 签约了但未提交答案的案件
                            MyAnswerActivity.startPage(activity, MyAnswerActivity.PAGE_TYPE_FAST);
                            break;
                        case "LW_REPLY":
                            // 法务未回复的案件
                            MyAnswerActivity.startPage(activity, MyAnswerActivity.PAGE_TYPE_DIAL);
                            break;
                        case "LW_BID":
                            // 前往抢单tab
                            HomeActivity.startScrambleTab(activity);
                            break;
                        case "ACC_DETAIL":
                            // 交易详情
                            BillDetailActivity.start(activity);
                            break;
                    }
                }
            }
        });
        // Load-more from the adapter asks for the next page without showing the full-screen
        // loading indicator.
        adapter.setOnLoadMoreListener(new MessageListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(true);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        requestData(false);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        // Only results from this screen's own model are handled here.
        if (model == observable) {
            // Loading is hidden whether the request succeeded or not, and a failed or empty result
            // leaves the list as it was.
            hideLoading();

            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
            if (updateInfo.success && updateInfo.data != null) {
                MessageListInfo listInfo = (MessageListInfo) updateInfo.data;
                // The load-more and has-more flags go to the adapter unchanged, and it decides how to
                // merge them.
                adapter.updateItems(listInfo, updateInfo.loadMore, updateInfo.hasMore);
            }
        }
    }

    // 请求消息列表
    private void requestData(boolean nextPage) {
        // Only a first-page load shows the loading indicator, so a next-page load runs while the
        // list stays visible.
        if (!nextPage) {
            showLoading();
        }

        // The adapter's largest message id goes with every request, together with the paging flag
        // and the type.
        model.loadMessages(nextPage, messageType, adapter.getMaxMessageId());
    }
}
