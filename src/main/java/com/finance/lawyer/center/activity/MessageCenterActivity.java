/*
 * Shows the message center summary for a logged-in user: MessageCenterModel fetches a
 * MessageCenterInfo that MessageCenterAdapter renders, and tapping a row opens the message list
 * for that category. The start helper checks login first and shows a visitor dialog to guests
 * instead of opening the page. Data is loaded in onResume and again on retry, so coming back from
 * a message list refreshes the summary.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseAccountActivity;
import com.finance.lawyer.center.adapter.MessageCenterAdapter;
import com.finance.lawyer.center.bean.MessageCenterInfo;
import com.finance.lawyer.center.model.MessageCenterModel;
import com.finance.lawyer.common.helper.VisitorDialogHelper;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;

import java.util.List;
import java.util.Observable;

/**
 * 消息中心
 */

public class MessageCenterActivity extends XyBaseAccountActivity {

    /**
     * Only a logged-in user reaches the page; a guest gets a visitor dialog tagged
     * "message_center", and a null activity does nothing.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            if (AppAdminUser.getInstance().isLoggedIn()) {
                Intent intent = new Intent(activity, MessageCenterActivity.class);
                activity.startActivity(intent);
            } else {
                new VisitorDialogHelper(activity, "message_center").show();
            }
        }
    }

    @ViewInject(R.id.rv_message_center_list)
    public RecyclerView recyclerView;

    private MessageCenterModel model;
    private MessageCenterAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        model = new MessageCenterModel();
        models.add(model);
    }

    @Override
    protected void initNavigation(ExNavigation exNavigation) {
        super.initNavigation(exNavigation);

        exNavigation.setTitle(R.string.message_center_title);
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);

        adapter = new MessageCenterAdapter(activity);
        adapter.setOnItemClickListener(new MessageCenterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position is compared with the adapter's type constants and mapped to
                // the category string MessageListActivity receives; the finance row passes
                // "ACCOUNT", and any other position does nothing.
                switch (position) {
                    case MessageCenterAdapter.TYPE_CONSULT:
                        MessageListActivity.start(activity, "CONSULT");
                        break;
                    case MessageCenterAdapter.TYPE_SYSTEM:
                        MessageListActivity.start(activity, "SYSTEM");
                        break;
                    case MessageCenterAdapter.TYPE_FINANCE:
                        MessageListActivity.start(activity, "ACCOUNT");
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loading here rather than in loadData means the summary is fetched again each time the page
     * comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadMessages();
    }

    /**
     * A retry from the base class repeats the same fetch with the spinner shown.
     */
    @Override
    protected void retryRequest() {
        super.retryRequest();
        loadMessages();
    }

    @Override
    public void update(Observable observable, Object o) {
        // super.update is not called, so only this model's results are handled here.
        if (model == observable) {
            hideLoading();
            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) o;
            if (updateInfo.success && updateInfo.data != null) {
                showMessages((MessageCenterInfo) updateInfo.data);
            } else {
                // A failed request and a success with no data both show the no-network page.
                showNoNetworkPage();
            }
        }
    }

    private void loadMessages() {
        showLoading();
        model.refresh();
    }

    private void showMessages(MessageCenterInfo info) {
        adapter.setInfo(info);
    }
}
