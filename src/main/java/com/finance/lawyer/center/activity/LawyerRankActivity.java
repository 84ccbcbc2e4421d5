/*
 * Shows the lawyer ranking: a list of top entries fetched by RankModel, with two header lines
 * built from the user profile cached in AppAdminUser. initView fills the header and attaches the
 * adapter. loadData starts the fetch, and update takes the response's top items and passes them to
 * the adapter. A failed response or an empty list leaves the rows already on screen unchanged.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.center.adapter.RankAdapter;
import com.finance.lawyer.center.bean.LawyerRankInfo;
import com.finance.lawyer.center.bean.UserInfo;
import com.finance.lawyer.center.model.RankModel;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.List;
import java.util.Observable;

/**
 * 律师排行榜
 */
public class LawyerRankActivity extends XyBaseActivity {

    /**
     * Launches the ranking page; a null activity is ignored.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, LawyerRankActivity.class);
        activity.startActivity(intent);
    }

    @ViewInject(R.id.rv_rank_list)
    public RecyclerView rankList;
    @ViewInject(R.id.tv_lawyer_rank_my_star)
    public TextView myStarText;
    @ViewInject(R.id.tv_lawyer_rank_month_order)
    public TextView monthOrderText;

    private RankModel model;
    private RankAdapter adapter;
    /**
     * Last fetched top entries; null until the first successful response.
     */
    private List<LawyerRankInfo.RankItem> rankItems;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lawyer_rank;
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        model = new RankModel();
        models.add(model);
    }

    @Override
    protected void initNavigation(ExNavigation exNavigation) {
        super.initNavigation(exNavigation);
        exNavigation.setTitle(R.string.rank_title);
    }

    @Override
    protected void initView() {
        rankList.setLayoutManager(new LinearLayoutManager(activity));
        rankList.setHasFixedSize(true);
        adapter = new RankAdapter(activity);
        rankList.setAdapter(adapter);

        // The header is read once, when the view is built, so a later ranking reload does not
        // refresh these two counts.
        UserInfo userInfo = AppAdminUser.getInstance().getUserInfo();
        if (userInfo != null) {
            myStarText.setText(getString(R.string.rank_my_star, userInfo.goodValuationCount));
            monthOrderText.setText(getString(R.string.rank_month_order, userInfo.monthGoodValuationCount));
        } else {
            myStarText.setText(getString(R.string.rank_my_star, "--"));
            monthOrderText.setText(getString(R.string.rank_month_order, "--"));
        }
    }

    /**
     * super.loadData is not called here; the fetch starts at once with the spinner shown.
     */
    @Override
    protected void loadData() {
        loadRankData();
    }

    @Override
    public void update(Observable observable, Object o) {
        super.update(observable, o);

        if (model == observable) {
            hideLoading();
            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) o;
            // Only a successful response with data replaces rankItems; on failure the spinner is
            // hidden and no error page is shown.
            if (updateInfo.success && updateInfo.data != null) {
                rankItems = ((LawyerRankInfo) updateInfo.data).topItems;
                updateRankList();
            }
        }
    }

    private void loadRankData() {
        showLoading();
        model.refresh();
    }

    private void updateRankList() {
        // A null or empty list is not handed to the adapter, so the previous rows stay visible.
        if (!ExUtils.isEmpty(rankItems)) {
            adapter.setItems(rankItems);
        }
    }
}
