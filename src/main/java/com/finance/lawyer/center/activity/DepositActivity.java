/*
 * Withdraws money from the user's deposit account to a bound account. Each resume loads user info,
 * which gives the bound card and pay-password state, and the credit account, which gives the
 * balance and withdraw limit. Submit is enabled only after both loads succeed and a card is bound.
 * Submitting checks the amount against the limit, then sends the user to set or enter a pay
 * password. An OK result from the password screen sends the withdrawal with the stored card number
 * and amount. The reply either toasts a failure message or opens the success page and closes this
 * one.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseAccountActivity;
import com.finance.lawyer.center.bean.AccountInfo;
import com.finance.lawyer.center.bean.DepositResult;
import com.finance.lawyer.center.bean.UserInfo;
import com.finance.lawyer.center.model.AccountInfoModel;
import com.finance.lawyer.center.model.CenterModel;
import com.finance.lawyer.center.model.DepositModel;
import com.finance.lawyer.pay.activity.PayPwdInputActivity;
import com.finance.lawyer.pay.activity.SetPayPwdActivity;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.List;
import java.util.Observable;

/**
 * @desc 保证金提现
 */
public class DepositActivity extends XyBaseAccountActivity {
    /**
     * Request code for the pay-password screen. onActivityResult uses it to decide whether to send
     * the withdrawal.
     */
    private static final int REQUEST_CODE = 160;

    /**
     * 数据模型相关
     */
    private CenterModel centerModel;
    /**
     * Sends the withdrawal. Its update chooses between an error toast and the success page.
     */
    private DepositModel depositModel;
    /**
     * Loads the credit account through loadCreditAccount. Its update supplies account for the
     * balance, the limit and the submit state.
     */
    private AccountInfoModel accountInfoModel;
    /**
     * 个人信息
     */
    private UserInfo userInfo;
    /**
     * 保证金账户
     */
    private AccountInfo.Account account;
    /**
     * 提现用的银行卡号
     */
    private String bankAccountNo;
    /**
     * 提现用的银行卡姓名
     */
    private String bankAccountName;
    /**
     * 提现输入的金额
     */
    private double depositAmount;

    /**
     * 保证金可用金额
     */
    @ViewInject(id = R.id.tv_deposit_balance)
    public TextView balanceView;
    /**
     * 提现额度
     */
    @ViewInject(id = R.id.tv_deposit_limit)
    public TextView limitView;
    /**
     * 绑定区域
     */
    @ViewInject(id = R.id.ll_bind_root)
    public LinearLayout bindRootLayout;
    /**
     * 绑定 - 名字
     */
    @ViewInject(id = R.id.tv_name)
    public TextView nameView;
    /**
     * 绑定 - 账号
     */
    @ViewInject(id = R.id.tv_account)
    public TextView accountView;
    /**
     * 绑定 - 立即绑定
     */
    @ViewInject(id = R.id.tv_bind_now)
    public TextView bindNowView;
    /**
     * 提现金额
     */
    @ViewInject(id = R.id.et_deposit_input)
    public EditText amountInput;
    /**
     * 提交
     */
    @ViewInject(id = R.id.tv_deposit_commit)
    public TextView commitView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit;
    }

    /**
     * update tells the three models apart by identity, so these instances must not be replaced
     * later.
     */
    @Override
    protected void addModels(List<BaseModel> list) {
        super.addModels(list);

        centerModel = new CenterModel();
        depositModel = new DepositModel();
        accountInfoModel = new AccountInfoModel();
        list.add(centerModel);
        list.add(depositModel);
        list.add(accountInfoModel);
    }

    /**
     * Unlike the credit page, there is no login check here before starting.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }

        activity.startActivity(new Intent(activity, DepositActivity.class));
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);

        navigation.setTitle(R.string.deposit_title);
    }

    @Override
    protected void initView() {
        bindRootLayout.setOnClickListener(this);
        commitView.setOnClickListener(this);
    }

    /**
     * 从支付密码界面返回时 onResume 会被调用，跳过此次刷新
     */
    private boolean skipNextResume = false;

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from the pay-password screen calls onActivityResult before this resume. The
        // flag it sets skips exactly one reload, then resets so later resumes reload again.
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }

        // 刷新用户信息
        refreshUser();

        // 刷新账户信息
        refreshAccount();
    }

    /**
     * 重新刷新当前界面
     */
    @Override
    protected void retryRequest() {
        super.retryRequest();

        // Retry reloads both sources no matter what skipNextResume says.
        refreshUser();

        refreshAccount();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.ll_bind_root) {
            openBindAli();
        } else if (id == R.id.tv_deposit_commit) {
            // ExUtils.canClick(1000L) gates rapid repeated taps on submit.
            if (ExUtils.canClick(1000L)) {
                submitDeposit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result under this code sets the flag, including a cancel. Only RESULT_OK sends the
        // withdrawal. For example, a typed "12.5" is stored as 12.5 and sent as "12.5".
        if (requestCode == REQUEST_CODE) {
            skipNextResume = true;
            if (resultCode == RESULT_OK) {
                deposit(bankAccountNo, String.valueOf(depositAmount));
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (centerModel == observable) {
            // Ends the spinner from refreshUser. A failed or empty load replaces the page with the
            // no-network view.
            hideLoading();

            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
            if (updateInfo.success && updateInfo.data != null) {
                userInfo = (UserInfo) updateInfo.data;
                updateBankCard();

                // 用户信息保存到本地
                AppAdminUser.getInstance().setUserInfo(userInfo);
            } else {
                showNoNetworkPage();
            }
        } else if (accountInfoModel == observable) {
            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
            if (updateInfo.success && updateInfo.data != null) {
                // 用户账户信息
                AccountInfo accountInfo = (AccountInfo) updateInfo.data;
                // 律师保证金
                account = accountInfo.account;
                // A successful reply that carries no account object is treated the same as a
                // failed load.
                if (account != null) {
                    updateBalance();
                } else {
                    showNoNetworkPage();
                }
            } else {
                showNoNetworkPage();
            }
        } else if (depositModel == observable) {
            // Ends the spinner started in deposit().
            hideLoading();

            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
            // A failed request does nothing here. On success, isFail picks the path, and
            // result.message serves both as the toast text and as the status shown on
            // DepositSuccessActivity.
            if (updateInfo.success) {
                DepositResult result = (DepositResult) updateInfo.data;
                if (result.isFail()) {
                    if (!TextUtils.isEmpty(result.message)) {
                        ExToastUtils.show(result.message);
                    }
                } else {
                    DepositSuccessActivity.start(activity, result.message);
                    closePage();
                }
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void refreshUser() {
        // Only the user-info load shows a spinner. The account load runs without one.
        showLoading();
        centerModel.refresh();
    }

    /**
     * 获取账户信息
     */
    private void refreshAccount() {
        accountInfoModel.loadCreditAccount();
    }

    /**
     * 保证金提现
     */
    private void deposit(String bankNo, String amount) {
        showLoading();
        depositModel.deposit(bankNo, amount);
    }

    /**
     * 更新银行卡信息
     */
    private void updateBankCard() {
        // Only the first entry of bankAccounts is used. A card counts as bound only when
        // hasBankAccount is true and the list is not empty.
        if (userInfo.hasBankAccount && !ExUtils.isEmpty(userInfo.bankAccounts)) {
            UserInfo.BankAccountItem item = userInfo.bankAccounts.get(0);
            bankAccountName = item.bankAccountName;
            bankAccountNo = item.bankAccountNo;

            nameView.setText(bankAccountName);
            accountView.setText(bankAccountNo);
            bindNowView.setTextColor(getResources().getColor(R.color.color_grey_999999));
            bindNowView.setText(R.string.deposit_unbind);

            // This may still leave submit disabled if account has not arrived. Whichever of the
            // two loads finishes last enables the button.
            updateCommitState();
        } else {
            // With no bound card, the stored card number is cleared and submit is disabled,
            // whatever the balance.
            bankAccountNo = null;
            nameView.setText(R.string.deposit_ali);
            accountView.setText(R.string.deposit_ali_no_bind);
            bindNowView.setTextColor(getResources().getColor(R.color.color_main_3180E8));
            bindNowView.setText(R.string.deposit_bing_now);

            commitView.setEnabled(false);
        }
    }

    /**
     * 更新账户信息
     */
    private void updateBalance() {
        // 剩余可用额度
        balanceView.setText(account.balance);
        // 提现额度
        limitView.setText(getString(R.string.deposit_limit, account.withdrawBalance));

        // Same check as after the user-info load, so load order does not matter.
        updateCommitState();
    }

    /**
     * 更新提交按钮状态
     */
    private void updateCommitState() {
        // Submit needs the account loaded, user info loaded and a bound card, all three together.
        if (account != null && userInfo != null && userInfo.hasBankAccount) {
            commitView.setEnabled(true);
        } else {
            commitView.setEnabled(false);
        }
    }

    /**
     * 绑定支付宝
     */
    private void openBindAli() {
        // Ignored until user info loads. The current bound state and card details are passed to
        // the bind screen.
        if (userInfo != null) {
            BindAliActivity.start(activity, userInfo.hasBankAccount, bankAccountName, bankAccountNo);
        }
    }

    /**
     * 提交提现
     */
    private void submitDeposit() {
        // The checks run in this order: empty input, a non-positive amount, over the limit, then
        // no pay password. The first failure stops the submit.
        String amountStr = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(amountStr)) {
            ExToastUtils.show(R.string.deposit_toast_input_empty);
            return;
        }

        // Input that cannot be parsed becomes 0, so "abc" or "-5" is rejected and the field
        // cleared. The float result is widened to the double field.
        depositAmount = ExUtils.parseFloat(amountStr, 0.0F);
        if (depositAmount <= 0) {
            ExToastUtils.show(R.string.deposit_toast_input_error);
            amountInput.setText("");
            return;
        }

        // 提现金额超过可提现额度
        double withdrawBalance = ExUtils.parseFloat(account.withdrawBalance, 0.0F);
        // With withdrawBalance "100", an input of 150 toasts the limit as "100.0". An input of
        // exactly 100 passes.
        if (depositAmount > withdrawBalance) {
            ExToastUtils.show(getString(R.string.deposit_toast_input_upon_limit, String.valueOf(withdrawBalance)));
            return;
        }

        // 没有支付密码
        if (!userInfo.hasPayPwd()) {
            // No withdrawal is queued. After setting a password the user must tap submit again.
            SetPayPwdActivity.start(activity);
            return;
        }

        goToPayPassword();
    }

    /**
     * 验证支付密码
     */
    private void goToPayPassword() {
        // depositAmount goes to the password screen and is read again in onActivityResult, so it
        // must not change in between.
        if (userInfo.hasPayPwd()) {
            PayPwdInputActivity.start(activity, PayPwdInputActivity.TYPE_ALIBABA, depositAmount, REQUEST_CODE);
        }
    }
}
