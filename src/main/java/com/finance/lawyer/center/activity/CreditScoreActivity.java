/*
 * Shows the user's credit score and the tasks that earn credit, and handles two of them: daily
 * sign-in and sharing. initView fills the fixed credit amounts from the cached config. Every
 * resume or retry reloads user info through centerModel, and the score, certificate and sign-in
 * views are redrawn when that model reports back. A finished sign-in or a returned share goes
 * through signModel or shareModel, and their updates trigger another user-info load. The three
 * models report through update, which tells them apart by object identity, and userInfo stays null
 * until the first successful load.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.center.bean.UserInfo;
import com.finance.lawyer.center.model.CenterModel;
import com.finance.lawyer.center.model.ShareModel;
import com.finance.lawyer.center.model.SignModel;
import com.finance.lawyer.common.bean.ConfigInfo;
import com.finance.lawyer.common.helper.VisitorDialogHelper;
import com.finance.lawyer.common.util.Utils;
import com.finance.lawyer.request.BaseModel;
import com.finance.lawyer.share.activity.ShareActivity;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.List;
import java.util.Observable;

/**
 * @desc 信用积分页面
 */
public class CreditScoreActivity extends XyBaseActivity {
    /**
     * Request code for the share screen. onActivityResult matches it, and only an OK result
     * reports the share.
     */
    private static final int REQUEST_CODE = 160;

    /**
     * 数据模型相关
     */
    private CenterModel centerModel;
    /**
     * Sends the daily sign-in. On success its update shows a toast and reloads user info.
     */
    private SignModel signModel;
    /**
     * Reports a finished share. Any update from it, successful or not, reloads user info.
     */
    private ShareModel shareModel;
    /**
     * 个人信息
     */
    private UserInfo userInfo;
    /**
     * 信用分数数量
     */
    @ViewInject(id = R.id.tv_credit_score_count)
    public TextView countView;
    /**
     * 验证手机（右）
     */
    @ViewInject(id = R.id.tv_credit_score_phone_state)
    public TextView phoneStateView;
    /**
     * 验证律师执业证（右）
     */
    @ViewInject(id = R.id.tv_credit_score_certificate_state)
    public TextView certificateStateView;
    /**
     * 每日签到（右）
     */
    @ViewInject(id = R.id.tv_credit_score_sign_state)
    public TextView signStateView;
    /**
     * 分享好友（右）
     */
    @ViewInject(id = R.id.tv_credit_score_share_state)
    public TextView shareStateView;
    /**
     * 兑换顶部提示
     */
    @ViewInject(id = R.id.tv_credit_score_exchange_top_tip)
    public TextView exchangeTopTipView;
    /**
     * 验证手机描述
     */
    @ViewInject(id = R.id.tv_credit_score_phone_score)
    public TextView phoneScoreView;
    /**
     * 验证律师执业证描述
     */
    @ViewInject(id = R.id.tv_credit_score_certificate_score)
    public TextView certificateScoreView;
    /**
     * 每日签到描述
     */
    @ViewInject(id = R.id.tv_credit_score_sign_score)
    public TextView signScoreView;
    /**
     * 分享好友描述
     */
    @ViewInject(id = R.id.tv_credit_score_share_score)
    public TextView shareScoreView;
    /**
     * 信用分免费咨询描述
     */
    @ViewInject(id = R.id.tv_credit_score_free_tip)
    public TextView freeTipView;
    /**
     * 信用分兑换描述
     */
    @ViewInject(id = R.id.tv_credit_score_exchange_tip)
    public TextView exchangeTipView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_score;
    }

    /**
     * update compares the observable against these exact instances, so the fields and the list
     * entries must stay the same objects for the page's lifetime.
     */
    @Override
    protected void addModels(List<BaseModel> list) {
        super.addModels(list);

        centerModel = new CenterModel();
        signModel = new SignModel();
        shareModel = new ShareModel();
        list.add(centerModel);
        list.add(signModel);
        list.add(shareModel);
    }

    /**
     * Does nothing on a null activity. A logged-out user gets the visitor dialog keyed
     * "credit_score" instead of this page.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }

        if (AppAdminUser.getInstance().isLoggedIn()) {
            activity.startActivity(new Intent(activity, CreditScoreActivity.class));
        } else {
            new VisitorDialogHelper(activity, "credit_score").show();
        }
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);

        navigation.setTitle(R.string.credit_score_title);
        navigation.setRightText(R.string.credit_score_exchange);
        // The exchange action listens on the right text and passes the credit from the most
        // recently loaded user info. Before that info loads, a tap does nothing.
        navigation.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfo != null) {
                    CreditExchangeActivity.start(activity, userInfo.credit);
                }
            }
        });
    }

    @Override
    protected void initView() {
        ConfigInfo configInfo = AppAdminUser.getInstance().getConfigInfo();
        // Without the credit config none of the score labels can be filled, so the page toasts and
        // closes. Returning here also leaves every click listener unset.
        if (configInfo == null || configInfo.lawyerCredit == null) {
            ExToastUtils.show(R.string.common_config_request_error);
            closePage();
            return;
        }

        // phoneStateView gets no listener, so only the certificate, sign-in and share rows react
        // to taps.
        certificateStateView.setOnClickListener(this);
        signStateView.setOnClickListener(this);
        shareStateView.setOnClickListener(this);

        exchangeTopTipView.setText(getString(R.string.credit_score_exchange_tip, configInfo.lawyerCredit.creditToValuation));
        // The four task amounts go through Utils.formatOneDecimal, while the exchange rate and
        // free-consult amounts below are passed to their strings as they are.
        phoneScoreView.setText(getString(R.string.credit_score_number, Utils.formatOneDecimal(configInfo.lawyerCredit.registerCredit)));
        certificateScoreView.setText(getString(R.string.credit_score_number, Utils.formatOneDecimal(configInfo.lawyerCredit.verifyCredit)));
        signScoreView.setText(getString(R.string.credit_score_number, Utils.formatOneDecimal(configInfo.lawyerCredit.attendanceCredit)));
        shareScoreView.setText(getString(R.string.credit_score_number, Utils.formatOneDecimal(configInfo.lawyerCredit.shareCredit)));
        freeTipView.setText(getString(R.string.credit_score_bottom_tip1, configInfo.lawyerCredit.freeConsultCredit));
        exchangeTipView.setText(getString(R.string.credit_score_bottom_tip2, configInfo.lawyerCredit.creditToValuation));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume brings the score and states up to date after returning from
        // the personal, exchange or share screens.
        refreshData();
    }

    @Override
    protected void retryRequest() {
        super.retryRequest();

        refreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed share reports nothing. The reload in onResume still runs when this
        // page comes back.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            shareCredit();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        // Routing depends on account status. UNACTIVE opens review and REJECT opens edit. NORMAL,
        // AUDITING and any other status open the plain personal page. Before user info loads, a
        // tap does nothing.
        if (id == R.id.tv_credit_score_certificate_state) {
            if (userInfo == null) {
                return;
            } else if (TextUtils.equals(userInfo.status, "UNACTIVE")) {
                PersonalActivity.startForReview(activity);
            } else if (TextUtils.equals(userInfo.status, "NORMAL")) {
                PersonalActivity.start(activity);
            } else if (TextUtils.equals(userInfo.status, "AUDITING")) {
                PersonalActivity.start(activity);
            } else if (TextUtils.equals(userInfo.status, "REJECT")) {
                PersonalActivity.startForEdit(activity);
            } else {
                PersonalActivity.start(activity);
            }
        } else if (id == R.id.tv_credit_score_sign_state) {
            // ExUtils.canClick(1000L) gates rapid repeated taps so they do not each send a sign-in
            // request.
            if (!ExUtils.canClick(1000L)) {
                return;
            }

            signIn();
        } else if (id == R.id.tv_credit_score_share_state) {
            if (!ExUtils.canClick(1000L)) {
                return;
            }

            // The share outcome returns through onActivityResult under REQUEST_CODE.
            ShareActivity.startForResult(activity, REQUEST_CODE);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        // data is cast to UpdateInfo for every observable, so each of the three models must
        // deliver that type.
        BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
        if (centerModel == observable) {
            // Ends the spinner started in refreshData. Sign-in and share show no spinner of their
            // own.
            hideLoading();
            // On a failed or empty load, userInfo keeps its previous value and the views are left
            // as they were.
            if (updateInfo.success && updateInfo.data != null) {
                userInfo = (UserInfo) updateInfo.data;
                updateUserView();

                // 用户信息保存到本地
                AppAdminUser.getInstance().setUserInfo(userInfo);
            }
        } else if (signModel == observable) {
            // A failed sign-in is silent here, and the sign-in view keeps its current state.
            if (updateInfo.success) {
                ExToastUtils.show(R.string.credit_score_toast_sign);

                refreshData();
            }
        } else if (shareModel == observable) {
            // Runs without checking success, so the reload happens whatever the share report
            // returned.
            refreshData();
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // The spinner stays up until centerModel's update arrives.
        showLoading();
        centerModel.refresh();
    }

    /**
     * 签到
     */
    private void signIn() {
        signModel.refresh();
    }

    /**
     * 分享
     */
    private void shareCredit() {
        shareModel.refresh();
    }

    /**
     * 更新个人信息界面
     */
    private void updateUserView() {
        // The score is shown with one decimal place.
        if (userInfo != null) {
            // 信用分
            countView.setText(Utils.formatOneDecimal(userInfo.credit));
            // 律师执业证
            if (TextUtils.equals(userInfo.status, "UNACTIVE")) {
                // Only UNACTIVE gets the filled prompt style. Every other status, including REJECT
                // and AUDITING, shows the verified style.
                certificateStateView.setBackgroundResource(R.drawable.selector_rec_corner50_main);
                certificateStateView.setTextColor(getResources().getColor(R.color.color_white));
                certificateStateView.setText(R.string.credit_score_certificate_no);
            } else {
                certificateStateView.setBackgroundResource(R.drawable.credit_check_verify);
                certificateStateView.setTextColor(getResources().getColor(R.color.color_main_3180E8));
                certificateStateView.setText(R.string.credit_score_certificate_yes);
            }
            // 每日签到
            updateSignState(userInfo.canAttendance);
        }
    }

    /**
     * 更新签到状态
     */
    private void updateSignState(boolean can) {
        // A disabled view no longer delivers clicks, so once today's sign-in is done, onClick
        // cannot send another until the server reports canAttendance again.
        if (can) {
            signStateView.setEnabled(true);
            signStateView.setText(R.string.credit_score_sign_no);
        } else {
            signStateView.setEnabled(false);
            signStateView.setText(R.string.credit_score_sign_yes);
        }
    }
}
