/*
 * Shows the help center as a list that HelpModel fetches and HelpAdapter renders. The model is
 * registered with the base class in addModels, and loadData starts the fetch by showing the
 * spinner and calling refresh. The model reports back through update, which hides the spinner and
 * then either fills the list or shows the no-network page. A fixed service-rules entry is put
 * ahead of the fetched items, and tapping any entry opens a web page.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.center.adapter.HelpAdapter;
import com.finance.lawyer.center.bean.HelpInfo;
import com.finance.lawyer.center.model.HelpModel;
import com.finance.lawyer.common.activity.XyWebActivity;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;

import java.util.List;
import java.util.Observable;

/**
 * 帮助中心
 */
public class HelpActivity extends XyBaseActivity {

    /**
     * Opens the help page from the given activity; a null activity is ignored and nothing starts.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, HelpActivity.class);
        activity.startActivity(intent);
    }

    @ViewInject(R.id.recycler_view)
    public RecyclerView recyclerView;

    private HelpModel model;
    private HelpAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    /**
     * Adding the model to the base class's list is what routes its notifications to update; model
     * must be set here before loadData calls refresh on it.
     */
    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        model = new HelpModel();
        models.add(model);
    }

    @Override
    protected void initNavigation(ExNavigation exNavigation) {
        super.initNavigation(exNavigation);
        exNavigation.setTitle(R.string.help_title);
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        adapter = new HelpAdapter(activity);
        // The tapped entry's url is opened, but the web page title is always the service-rules
        // string; the title argument passed to onAction is not used.
        adapter.setOnActionListener(new HelpAdapter.OnActionListener() {
            @Override
            public void onAction(String url, String title) {
                XyWebActivity.start(activity, url, getString(R.string.help_service_rules));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadHelpData();
    }

    @Override
    public void update(Observable observable, Object o) {
        super.update(observable, o);

        // Notifications from any other observable are left to the base class.
        if (model == observable) {
            hideLoading();
            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) o;
            if (updateInfo.success && updateInfo.data != null) {
                HelpInfo helpInfo = (HelpInfo) updateInfo.data;
                // The extra entry is added only when the response carries a list; with a null list
                // the adapter is given null.
                if (helpInfo.items != null) {
                    // The service rules entry is always shown first
                    HelpInfo.HelpItem item = new HelpInfo.HelpItem();
                    item.code = getString(R.string.help_service_tip);
                    item.name = "https://hw.company.example/service.html";
                    // Index 0 places the added entry above every fetched item.
                    helpInfo.items.add(0, item);
                }
                adapter.setItems(helpInfo.items);
            } else {
                // Both a failed request and a success with no data end here.
                showNoNetworkPage();
            }
        }
    }

    private void loadHelpData() {
        showLoading();
        model.refresh();
    }
}
