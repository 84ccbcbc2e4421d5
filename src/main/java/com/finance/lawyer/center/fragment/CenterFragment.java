/*
 * Personal center tab: shows the user's header card, credit score and unread message badge, and
 * links to wallet, ranking, messages, settings and sharing. It creates three models in addModels
 * and handles their results in update(), which tells them apart by reference. Loading goes through
 * refreshData, called from onResume while HomeActivity reports tab 2 selected, when the fragment
 * becomes unhidden, and on retry; it fetches only when logged in and otherwise resets the views to
 * the logged-out look. A successful user load is bound to the views and handed to AppAdminUser,
 * and taps on the card route by member status.
 */
package com.finance.lawyer.center.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.account.activity.LoginActivity;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseFragment;
import com.finance.lawyer.center.activity.CreditScoreActivity;
import com.finance.lawyer.center.activity.LawyerRankActivity;
import com.finance.lawyer.center.activity.MessageCenterActivity;
import com.finance.lawyer.center.activity.MyWalletActivity;
import com.finance.lawyer.center.activity.PersonalActivity;
import com.finance.lawyer.center.activity.SettingsActivity;
import com.finance.lawyer.center.bean.MessageCenterInfo;
import com.finance.lawyer.center.bean.UserInfo;
import com.finance.lawyer.center.model.CenterModel;
import com.finance.lawyer.center.model.MessageCenterModel;
import com.finance.lawyer.center.model.ShareModel;
import com.finance.lawyer.common.helper.ServiceDialogHelper;
import com.finance.lawyer.common.util.Utils;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.request.BaseModel;
import com.finance.lawyer.share.activity.ShareActivity;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExRegularUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 个人中心Fragment
 */
public class CenterFragment extends XyBaseFragment implements Observer {

    /**
     * Request code for the share screen; onActivityResult refreshes the share model only for this
     * code.
     */
    private static final int REQUEST_CODE_SHARE = 160;

    public static CenterFragment newInstance() {
        return new CenterFragment();
    }

    // 控件
    @ViewInject(R.id.sdv_center_portrait)
    public SimpleDraweeView portraitView; // 个人头像
    @ViewInject(R.id.rl_center_login)
    public RelativeLayout loginLayout; // 登录按钮布局
    @ViewInject(R.id.tv_center_username)
    public TextView usernameView; // 姓名控件
    @ViewInject(R.id.tv_center_status)
    public TextView statusView; // 状态控件
    @ViewInject(R.id.tv_center_phone)
    public TextView phoneView; // 手机号控件
    @ViewInject(R.id.ll_center_go_certificate)
    public LinearLayout certificateLayout; // 去认证布局
    @ViewInject(R.id.tv_center_certificate_text)
    public TextView certificateTextView; // 认证文字
    @ViewInject(R.id.ll_center_my_wallet)
    public LinearLayout walletLayout; // 我的钱包布局
    @ViewInject(R.id.ll_center_lawyer_rank)
    public LinearLayout lawyerRankLayout; // 律师排名布局
    @ViewInject(R.id.ll_center_credit_score)
    public LinearLayout creditScoreLayout; // 信用分布局
    @ViewInject(R.id.tv_center_credit_number)
    public TextView creditNumberView; // 信用分数
    @ViewInject(R.id.ll_center_settings)
    public LinearLayout settingsLayout; // 设置布局
    @ViewInject(R.id.ll_center_share)
    public LinearLayout shareLayout; // 分享布局
    @ViewInject(R.id.ll_center_message_center)
    public LinearLayout messageCenterLayout; // 消息中心
    @ViewInject(R.id.tv_center_message_number)
    public TextView messageNumberView; // 消息数量

    // 数据
    // Model
    private CenterModel centerModel; // 个人中心Model
    /**
     * Refreshed only when the share screen returns RESULT_OK while logged in, not by refreshData.
     */
    private ShareModel shareModel; // 获取可分享内容Model

    private MessageCenterModel messageCenterModel; // 消息中心Model

    /**
     * Last user info from a successful load; stays null until then, and while null a tap on the
     * card does nothing for a logged-in user.
     */
    private UserInfo userInfo; // 成员信息

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_center;
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        // The models are added after super so any base-class models stay in the list; update()
        // compares against these same field references, so the fields and list entries must be the
        // same objects.
        super.addModels(models);
        centerModel = new CenterModel();
        shareModel = new ShareModel();
        messageCenterModel = new MessageCenterModel();
        models.add(centerModel);
        models.add(shareModel);
        models.add(messageCenterModel);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.showNavigation();
        navigation.setTitle(R.string.center_title);

        // 初始化客服按钮
        ImageView serviceView = navigation.getBackIcon();
        serviceView.setImageResource(R.drawable.icon_service);
        serviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceDialogHelper.show(getActivity());
            }
        });
    }

    @Override
    protected void initView(View view) {
        // 个人信息区域
        portraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserCardClick();
            }
        });
        // Portrait, login area and certificate button all share onUserCardClick, so the routing by
        // login and status lives in one place.
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserCardClick();
            }
        });
        // Hidden until bindUserInfo decides from needVerify and status whether to show it.
        certificateLayout.setVisibility(View.GONE);
        certificateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserCardClick();
            }
        });

        // 钱包
        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyWalletActivity.start(getActivity());
            }
        });

        // 律师排行
        lawyerRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LawyerRankActivity.start(getActivity());
            }
        });

        // 消息中心
        messageCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageCenterActivity.start(getActivity());
            }
        });
        // The badge stays hidden until update() receives a positive unread total.
        messageNumberView.setVisibility(View.GONE);

        // 我的信用分
        creditScoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreditScoreActivity.start(getActivity());
            }
        });
        // Credit stays hidden until a user load succeeds.
        creditNumberView.setVisibility(View.GONE);

        // 设置
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsActivity.start(getActivity());
            }
        });

        // 分享
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so onActivityResult can refresh the share model under
                // REQUEST_CODE_SHARE.
                ShareActivity.startForResult(hostFragment, REQUEST_CODE_SHARE);
            }
        });
    }

    @Override
    protected void retryRequest() {
        super.retryRequest();
        // Retry goes through the same refreshData path, so it also respects the login check.
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity() is cast to HomeActivity, so this fragment must be hosted there or a
        // ClassCastException follows; loading happens only while tab 2 is reported selected, so
        // resuming the activity on another tab does not fetch here.
        if (((HomeActivity) getActivity()).isTabSelected(2)) {
            refreshData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again through hide/show refreshes it, which onResume does not cover
        // since the activity stays resumed.
        if (!hidden) {
            refreshData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold: the share request code, RESULT_OK, and a logged-in user, so a
        // logout during sharing skips the request.
        if (requestCode == REQUEST_CODE_SHARE && resultCode == Activity.RESULT_OK && AppAdminUser.getInstance().isLoggedIn()) {
            // 通过分享，分享成功，刷新数据
            shareModel.refresh();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (centerModel == observable) {
            // 个人账户信息Model
            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
            if (updateInfo.success) {
                if (updateInfo.data != null) {
                    // On success the result replaces userInfo, is bound to the views, and is then
                    // handed to AppAdminUser.
                    userInfo = (UserInfo) updateInfo.data;
                    bindUserInfo();
                    // 保存用户信息
                    AppAdminUser.getInstance().setUserInfo(userInfo);
                } else {
                    // 小概率事件：数据成功返回，但是成员信息为空
                    showNoNetworkPage();
                }
            } else {
                // A failed load shows the no-network page; retryRequest, overridden above, reloads
                // through refreshData.
                showNoNetworkPage();
            }
        } else if (messageCenterModel == observable) {
            // 消息中心信息Model
            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
            // A failed count request or null data leaves the badge as it was.
            if (updateInfo.success && updateInfo.data != null) {
                int totalCount = ((MessageCenterInfo) updateInfo.data).getTotalCount();
                if (totalCount > 0) {
                    messageNumberView.setVisibility(View.VISIBLE);
                    // Example: 150 unread shows "99+" on the wide circle, 7 shows "7" on the round
                    // one, and 0 hides the badge.
                    if (totalCount > 99) {
                        messageNumberView.setBackgroundResource(R.drawable.shape_circle_fa5453_wide);
                        messageNumberView.setText("99+");
                    } else {
                        messageNumberView.setBackgroundResource(R.drawable.shape_circle_fa5453);
                        messageNumberView.setText(String.valueOf(totalCount));
                    }
                } else {
                    messageNumberView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Both loads start together; their results arrive separately through update().
        if (AppAdminUser.getInstance().isLoggedIn()) {
            // 已经登录才获取数据
            loadUserInfo();
            loadMessageCount();
        } else {
            // 没有登录，显示未登录状态
            showLoggedOutState();
        }
    }

    /**
     * 获取个人信息
     */
    private void loadUserInfo() {
        centerModel.refresh();
    }

    /**
     * 获取未读消息数量
     */
    private void loadMessageCount() {
        messageCenterModel.refresh();
    }

    /**
     * 绑定个人信息到各个控件上
     */
    private void bindUserInfo() {
        // 用户头像、名称、手机号
        if (userInfo != null) {
            portraitView.setImageURI(userInfo.userImageUrl);
            // Shows trueName, falling back to memberId when trueName is empty.
            if (!TextUtils.isEmpty(userInfo.trueName)) {
                usernameView.setText(userInfo.trueName);
            } else if (!TextUtils.isEmpty(userInfo.memberId)) {
                usernameView.setText(userInfo.memberId);
            }

            // 显示去认证和审核状态
            boolean showCertificate = false;
            // Reset to hidden first so a refresh where neither case applies hides a button shown
            // by an earlier load.
            certificateLayout.setVisibility(View.GONE);
            // needVerify is checked before status, so a REJECT member who also needs verification
            // sees the go-certificate text.
            if (userInfo.needVerify) {
                // 需要认证
                showCertificate = true;
                certificateLayout.setVisibility(View.VISIBLE);
                certificateTextView.setText(R.string.center_go_certificate);
            } else if (TextUtils.equals(userInfo.status, "REJECT")) {
                // 认证被拒绝，去修改信息
                showCertificate = true;
                certificateLayout.setVisibility(View.VISIBLE);
                certificateTextView.setText(R.string.center_go_certificate_modify);
            }

            // 判断往右空出来多少距离
            RelativeLayout.LayoutParams loginLayoutParams = (RelativeLayout.LayoutParams) loginLayout
                    .getLayoutParams();
            // With the certificate button shown, the login area leaves 90dp on the right and the
            // name is capped at 120dp; otherwise 30dp and 160dp.
            loginLayoutParams.rightMargin = showCertificate ? ExConvertUtils.dpToPx(90.0F) : ExConvertUtils
                    .dpToPx
                            (30.0F);
            loginLayout.setLayoutParams(loginLayoutParams);

            // 设置名字区域文字最大宽度
            usernameView.setMaxWidth(showCertificate ? ExConvertUtils.dpToPx(120.0F) : ExConvertUtils.dpToPx(160.0F));
            // The status line appears only for a non-empty message on a member whose status is not
            // NORMAL, e.g. an AUDITING member with a message.
            if (!TextUtils.isEmpty(userInfo.statusMessage) && !userInfo.isActive()) {
                // 状态非激活状态
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(userInfo.statusMessage);
            } else {
                // 状态是激活状态
                statusView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.phoneNo)) {
                phoneView.setVisibility(View.VISIBLE);
                // The phone number is shown through ExRegularUtils.formatPhone rather than raw.
                phoneView.setText(ExRegularUtils.formatPhone(userInfo.phoneNo));
            } else {
                phoneView.setVisibility(View.GONE);
            }

            // 信用分
            creditNumberView.setVisibility(View.VISIBLE);
            // Credit is shown after every successful load, passed through Utils.formatOneDecimal.
            creditNumberView.setText(Utils.formatOneDecimal(userInfo.credit));
        }
    }

    /**
     * 显示未登录状态
     */
    private void showLoggedOutState() {
        portraitView.setImageURI("res://lawyer/" + R.drawable.default_portrait);
        // Hides every user-specific view so nothing from a previous login stays visible.
        usernameView.setText(R.string.center_login);
        phoneView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        certificateLayout.setVisibility(View.GONE);
        creditNumberView.setVisibility(View.GONE);
        messageNumberView.setVisibility(View.GONE);
    }

    /**
     * 点击了名片区，去真正的跳转
     */
    private void onUserCardClick() {
        // Logged-out taps open login; logged-in taps before user info has loaded do nothing.
        if (AppAdminUser.getInstance().isLoggedIn()) {
            if (userInfo != null) {
                // Example: AUDITING or NORMAL opens the plain personal page, REJECT opens it for
                // editing, and UNACTIVE opens it for review.
                if (TextUtils.equals(userInfo.status, "AUDITING") || TextUtils.equals(userInfo.status, "NORMAL")) {
                    // 去个人中心
                    PersonalActivity.start(getActivity());
                } else if (TextUtils.equals(userInfo.status, "REJECT")) {
                    // 审核状态是拒绝，去修改个人信息
                    PersonalActivity.startForEdit(getActivity());
                } else if (TextUtils.equals(userInfo.status, "UNACTIVE")) {
                    // 失活状态，查看个人资料
                    PersonalActivity.startForReview(getActivity());
                } else {
                    // Any other status, including an empty one, falls back to the plain personal
                    // page.
                    PersonalActivity.start(getActivity());
                }
            }
        } else {
            LoginActivity.start(getActivity());
        }
    }
}
