/*
 * Shows the signed-in user's wallet: the balance, the total income and whether a bank account is
 * bound, with entries to deposit, pending income and binding. Two models feed it. AccountInfoModel
 * supplies the balance and CenterModel the user profile, and both are requested again on every
 * onResume and on retry, so the page is refreshed after coming back from a child screen. update
 * stores account or userInfo and redraws the matching views. Until userInfo has loaded, the menu
 * button and the bind row do nothing. If either request fails, the screen switches to the
 * no-network page.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.center.bean.AccountInfo;
import com.finance.lawyer.center.bean.UserInfo;
import com.finance.lawyer.center.helper.PopupMenuHelper;
import com.finance.lawyer.center.model.AccountInfoModel;
import com.finance.lawyer.center.model.CenterModel;
import com.finance.lawyer.common.helper.VisitorDialogHelper;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.List;
import java.util.Observable;

/**
 * 我的钱包
 *
 */
public class MyWalletActivity extends XyBaseActivity {

    /**
     * 账户余额
     */
    @ViewInject(R.id.tv_wallet_balance)
    public TextView balanceText;

    /**
     * 总收入
     */
    @ViewInject(R.id.tv_wallet_total_income)
    public TextView totalIncomeText;

    /**
     * 充值
     */
    @ViewInject(R.id.ll_wallet_deposit)
    public LinearLayout depositLayout;

    /**
     * 未入账
     */
    @ViewInject(R.id.ll_wallet_not_into_account)
    public LinearLayout notIntoAccountLayout;

    /**
     * 绑定支付宝（整个布局）
     */
    @ViewInject(R.id.ll_wallet_bind_root)
    public LinearLayout bindLayout;

    /**
     * 绑定支付宝文本
     */
    @ViewInject(R.id.tv_wallet_bind)
    public TextView walletBindText;

    /**
     * 右侧菜单按钮
     */
    public ImageView menuButton;

    private CenterModel centerModel;
    private AccountInfoModel accountInfoModel;

    /**
     * 弹出菜单帮助类
     */
    private PopupMenuHelper popupMenuHelper;

    private UserInfo userInfo;
    private AccountInfo.Account account;

    /**
     * 进入我的钱包
     */
    public static void start(Activity activity) {
        // A null activity is ignored, and a visitor who is not logged in gets the visitor dialog
        // instead of the wallet.
        if (activity != null) {
            if (AppAdminUser.getInstance().isLoggedIn()) {
                activity.startActivity(new Intent(activity, MyWalletActivity.class));
            } else {
                new VisitorDialogHelper(activity, "my_wallet").show();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void addModels(List<BaseModel> list) {
        super.addModels(list);

        centerModel = new CenterModel();
        accountInfoModel = new AccountInfoModel();

        list.add(centerModel);
        list.add(accountInfoModel);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);

        navigation.setTitle(R.string.wallet_title);

        // The right icon view is kept in a field so the click handler below can anchor the popup
        // menu to it.
        menuButton = navigation.getRightIcon1();
        navigation.showRightIcon1(R.drawable.ellipsis);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the profile has loaded there is no pay-password flag to pass, so taps
                // before then do nothing.
                if (userInfo != null) {
                    popupMenuHelper.show(menuButton, userInfo.hasPayPwd());
                }
            }
        });
    }

    @Override
    protected void initView() {
        popupMenuHelper = new PopupMenuHelper(this);

        // All three rows use this activity's onClick, which picks the action by view id.
        depositLayout.setOnClickListener(this);
        notIntoAccountLayout.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
    }

    @Override
    protected void retryRequest() {
        // Both requests are sent again so the page can recover after a failure.
        super.retryRequest();

        // 获取账户信息
        loadAccount();

        // 获取个人信息
        loadUserInfo();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume keeps the balance and bind state up to date after coming back
        // from the deposit or bind screens.
        super.onResume();

        // 获取账户信息
        loadAccount();

        // 获取个人信息
        loadUserInfo();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;

        // Only the account result hides the loading indicator, because only loadAccount shows it.
        if (observable == accountInfoModel) {
            // 账户信息
            hideLoading();
            if (updateInfo.success && updateInfo.data != null) {
                account = ((AccountInfo) updateInfo.data).account;
                showAccountInfo();
            } else {
                showNoNetworkPage();
            }
        } else if (centerModel == observable) {
            // 用户信息
            if (updateInfo.success && updateInfo.data != null) {
                userInfo = (UserInfo) updateInfo.data;
                // 缓存用户信息
                AppAdminUser.getInstance().setUserInfo(userInfo);

                // 显示绑定状态
                updateBindView();
            } else {
                showNoNetworkPage();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ll_wallet_deposit:
                // 充值
                DepositActivity.start(activity);
                break;
            case R.id.ll_wallet_not_into_account:
                // 未入账金额
                NotReceiveActivity.start(activity);
                break;
            case R.id.ll_wallet_bind_root:
                // A tap here is ignored until the profile has loaded.
                if (userInfo != null) {
                    // 点击“绑定支付宝”区域
                    String name = "", no = "";

                    // Only the first bank account is checked. If it is an Ali account, its name
                    // and number prefill the bind screen; otherwise both stay empty strings.
                    if (!ExUtils.isEmpty(userInfo.bankAccounts)) {
                        UserInfo.BankAccountItem item = userInfo.bankAccounts.get(0);
                        if (item.isAli()) {
                            name = item.bankAccountName;
                            no = item.bankAccountNo;
                        }
                    }

                    BindAliActivity.start(activity, userInfo.hasBankAccount, name, no);
                }

                break;
        }
    }

    // 请求账户信息
    private void loadAccount() {
        // Each call shows the loading indicator, and update hides it when the account result
        // arrives.
        showLoading();

        accountInfoModel.loadBalanceAccount();
    }

    // 加载用户信息
    private void loadUserInfo() {
        centerModel.refresh();
    }

    // 显示账户信息
    private void showAccountInfo() {
        // Both amounts go through ExUtils.formatMoney, and the total income is placed into the
        // wallet_total_income string.
        balanceText.setText(ExUtils.formatMoney(account.balance));
        totalIncomeText.setText(getString(R.string.wallet_total_income,
                ExUtils.formatMoney(account.historyTotalBalance)));
    }

    // 显示绑定支付宝状态
    private void updateBindView() {
        // Without a profile the whole bind row is hidden. With one, the row is shown and the bind
        // prompt text appears only while no bank account is bound.
        if (userInfo == null) {
            bindLayout.setVisibility(View.GONE);
        } else {
            bindLayout.setVisibility(View.VISIBLE);
            walletBindText.setVisibility((!userInfo.hasBankAccount) ? View.VISIBLE : View.GONE);
        }
    }
}
