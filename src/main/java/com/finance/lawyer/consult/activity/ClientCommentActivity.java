/*
 * Shows the evaluation a client left for an order. start passes the client's name and id and the
 * order id. initView reads the score rules from the app config, and loadData asks
 * ClientCommentModel for the comments. update either binds the first comment or shows the
 * no-network page. Each 1-based score sets a star view and picks its label from the score rules.
 */
package com.finance.lawyer.consult.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.common.bean.ConfigInfo;
import com.finance.lawyer.consult.bean.ClientCommentInfo;
import com.finance.lawyer.consult.model.ClientCommentModel;
import com.finance.lawyer.home.widget.RatingStarView;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.List;
import java.util.Observable;

/**
 * 用户评价界面
 */
public class ClientCommentActivity extends XyBaseActivity {
    private static final String ARG_USER_NAME = "arg_user_name";
    private static final String ARG_USER_ID = "arg_user_id";
    /**
     * Extra keys written by start and read back in initData.
     */
    private static final String ARG_ORDER_ID = "order_id";

    @ViewInject(R.id.sdv_client_comment_portrait)
    public SimpleDraweeView portraitView;
    @ViewInject(R.id.tv_client_comment_name)
    public TextView nameView;
    @ViewInject(R.id.rsv_client_comment_total_star)
    public RatingStarView totalStar;
    @ViewInject(R.id.tv_client_comment_total_desc)
    public TextView totalDesc;
    @ViewInject(R.id.rsv_client_comment_profession_star)
    public RatingStarView professionStar;
    @ViewInject(R.id.tv_client_comment_profession_desc)
    public TextView professionDesc;
    @ViewInject(R.id.rsv_client_comment_service_star)
    public RatingStarView serviceStar;
    @ViewInject(R.id.tv_client_comment_service_desc)
    public TextView serviceDesc;
    @ViewInject(R.id.tv_client_comment_content)
    public TextView content;
    private String userId;

    /**
     * Score labels from the app config, indexed by score minus one; null when no config is loaded,
     * in which case the labels are left unset.
     */
    private List<ConfigInfo.Item> scoreRules;

    private String userName;

    private String orderId; //订单id

    public static void start(Activity activity, String userName, String userId, String orderId) {
        if (activity != null) {
            Intent intent = new Intent(activity, ClientCommentActivity.class);
            intent.putExtra(ARG_USER_NAME, userName);
            intent.putExtra(ARG_USER_ID, userId);
            intent.putExtra(ARG_ORDER_ID, orderId);
            activity.startActivity(intent);
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_client_comment;
    }

    private ClientCommentModel model;

    @Override protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        model = new ClientCommentModel();
        models.add(model);
    }

    @Override protected void initData(Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);
        userName = intent.getStringExtra(ARG_USER_NAME);
        userId = intent.getStringExtra(ARG_USER_ID);
        orderId = intent.getStringExtra(ARG_ORDER_ID);
    }

    @Override protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.client_comment_title);
    }

    @Override protected void initView() {
        ConfigInfo configInfo = AppAdminUser.getInstance().getConfigInfo();
        if (configInfo != null) {
            scoreRules = configInfo.scoreRule;
        }
    }

    @Override protected void loadData() {
        requestComments();
    }

    @Override public void update(Observable o, Object arg) {
        super.update(o, arg);
        BaseModel.UpdateInfo info = (BaseModel.UpdateInfo) arg;
        if (model == o) {
            hideLoading();
            // A failed request and a successful one without data both show the no-network page.
            if (info.success && info.data != null) {
                bindComment((ClientCommentInfo) info.data);
            } else {
                showNoNetworkPage();
            }
        }
    }

    private void requestComments() {
        showLoading();
        model.loadComments(userId, orderId);
    }

    private void bindComment(ClientCommentInfo commentInfo) {
        // Only the first valuation is shown, and an empty list leaves the views as laid out; the
        // name comes from the Intent, not from the item.
        if (!ExUtils.isEmpty(commentInfo.valuations)) {
            ClientCommentInfo.CommentItem item = commentInfo.valuations.get(0);
            portraitView.setImageURI(item.imageUrl);
            nameView.setText(userName);

            // An empty comment text is replaced by a placeholder shown in grey.
            if (TextUtils.isEmpty(item.valuateText)) {
                content.setTextColor(getResources().getColor(R.color.color_grey_999999));
                content.setText(R.string.client_comment_content_empty);
            } else {
                content.setText(item.valuateText);
            }

            //设置评价星
            totalStar.setRating(item.consultScore);
            professionStar.setRating(item.professionScore);
            serviceStar.setRating(item.serviceScore);

            if (!ExUtils.isEmpty(scoreRules)) {
                // Scores are 1-based positions in scoreRules, e.g. a consultScore of 5 reads entry
                // 4.
                totalDesc.setText(scoreRules.get(item.consultScore - 1).name);
                professionDesc.setText(scoreRules.get(item.professionScore - 1).name);
                serviceDesc.setText(scoreRules.get(item.serviceScore - 1).name);
            }
        }
    }
}
