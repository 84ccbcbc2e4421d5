package com.finance.lawyer.pay;

import static com.finance.lawyer.pay.WalletTest.bindAli;
import static com.finance.lawyer.pay.WalletTest.earn;
import static com.finance.lawyer.pay.WalletTest.menuItem;
import static com.finance.lawyer.pay.WalletTest.openWallet;
import static com.finance.lawyer.pay.WalletTest.started;
import static com.finance.lawyer.pay.WalletTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.finance.lawyer.R;
import com.finance.lawyer.center.activity.DepositActivity;
import com.finance.lawyer.center.activity.DepositSuccessActivity;
import com.finance.lawyer.center.activity.MyWalletActivity;
import com.finance.lawyer.pay.activity.ForgetPayCodeActivity;
import com.finance.lawyer.pay.activity.ModifyPayCodeActivity;
import com.finance.lawyer.pay.activity.PayPwdInputActivity;
import com.finance.lawyer.pay.activity.SetPayPwdActivity;
import com.finance.lawyer.pay.widget.PasswordInputView;
import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Withdrawal and the pay password: set, modify, forgot, the password sheet (jobs P7 to P11). */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    /**
     * Sets the text of the EditText held inside PasswordInputView, the way typing would fill it.
     * No method of the view itself is called.
     */
    static void type(PasswordInputView input, String digits) {
        ((EditText) input.findViewById(R.id.et_password_input)).setText(digits);
    }

    /** Fills both entries of the set-password page and taps complete. */
    static void enterNew(SetPayPwdActivity page, String first, String repeat) {
        // The complete button is checked to be enabled before it is tapped, so a call with too
        // short an entry fails here rather than while waiting for a toast.
        type(page.passwordInput, first);
        type(page.repeatPasswordInput, repeat);
        assertTrue(page.completeButton.isEnabled());
        page.completeButton.performClick();
    }

    /** Sets the first pay password from the wallet's menu. */
    static void setPayPassword(MyWalletActivity wallet, String digits) {
        // Uses the set item, which the menu offers only while no pay password exists.
        // WalletTest.toast then waits for the success toast and clears it.
        menuItem(wallet, R.id.tv_wallet_pop_set_pwd).performClick();
        SetPayPwdActivity page = (SetPayPwdActivity) Host.next(wallet);
        enterNew(page, digits, digits);
        toast("支付密码设置成功");
    }

    /**
     * Taps the sheet's own keypad. Each digit c is mapped to the view id named tv_c through
     * Resources.getIdentifier, so "123456" taps tv_1 to tv_6. Only digits have keys.
     */
    static void keys(PayPwdInputActivity sheet, String digits) {
        for (char c : digits.toCharArray()) {
            sheet.keyboard.findViewById(sheet.getResources().getIdentifier("tv_" + c, "id", sheet.getPackageName())).performClick();
        }
    }

    @Test
    public void setPayPasswordAskedTwice() {
        Host.login();
        MyWalletActivity wallet = openWallet();
        menuItem(wallet, R.id.tv_wallet_pop_set_pwd).performClick();
        SetPayPwdActivity page = (SetPayPwdActivity) Host.next(wallet);
        // With five digits in the first entry, the complete button stays disabled.
        type(page.passwordInput, "12345");
        assertFalse(page.completeButton.isEnabled());

        // Entries that differ are refused with a toast and the page stays open. Entries that match
        // save the password and finish the page.
        enterNew(page, "123456", "654321");
        toast("两次输入的密码不一致");
        assertFalse(page.isFinishing());
        enterNew(page, "123456", "123456");
        toast("支付密码设置成功");
        assertTrue(page.isFinishing());

        // with a pay password the menu offers modify and forgot instead of set
        wallet = openWallet();
        assertEquals(android.view.View.GONE, menuItem(wallet, R.id.tv_wallet_pop_set_pwd).getVisibility());
        assertEquals(android.view.View.VISIBLE, menuItem(wallet, R.id.tv_wallet_pop_forget_pwd).getVisibility());
    }

    @Test
    public void modifyPayPasswordChecksTheOldOne() {
        Host.login();
        MyWalletActivity wallet = openWallet();
        // The password is set first, so that the menu offers modify.
        setPayPassword(wallet, "123456");
        wallet = openWallet();
        menuItem(wallet, R.id.tv_wallet_pop_modify_pwd).performClick();
        ModifyPayCodeActivity page = (ModifyPayCodeActivity) Host.next(wallet);

        // A wrong old password is refused and the page stays. The right one has to be checked
        // before the page finishes and opens set-password for the new one, which is why Host.until
        // waits for the finish.
        type(page.passwordInput, "111111");
        page.nextButton.performClick();
        toast("支付密码错误");
        assertFalse(page.isFinishing());

        type(page.passwordInput, "123456");
        page.nextButton.performClick();
        Host.until(page::isFinishing);
        SetPayPwdActivity set = (SetPayPwdActivity) Host.next(page);
        enterNew(set, "654321", "654321");
        toast("支付密码设置成功");
    }

    @Test
    public void forgotPayPasswordThroughSmsCode() {
        String phone = Host.login();
        MyWalletActivity wallet = openWallet();
        setPayPassword(wallet, "123456");
        wallet = openWallet();
        menuItem(wallet, R.id.tv_wallet_pop_forget_pwd).performClick();
        ForgetPayCodeActivity page = (ForgetPayCodeActivity) Host.next(wallet);

        // "12345" fails the phone format check before any code is asked for.
        page.phoneEdit.setText("12345");
        page.getVerifyButton.performClick();
        toast("手机号格式不正确");

        page.phoneEdit.setText(phone);
        page.getVerifyButton.performClick();
        Host.until(() -> !page.getVerifyButton.isEnabled());
        page.verifyEdit.setText(Host.backend().lastSmsCode());
        page.submitButton.performClick();
        Host.until(page::isFinishing);
        SetPayPwdActivity set = (SetPayPwdActivity) Host.next(page);
        enterNew(set, "222222", "222222");
        toast("支付密码设置成功");
    }

    @Test
    public void withdrawChecksTheAmount() {
        String phone = Host.login();
        // 50.5 at the 80% share gives 40.40, which is the balance and the limit checked below.
        earn(phone, "50.5");
        MyWalletActivity wallet = openWallet();
        bindAli(wallet, "张三", "13800001111");
        wallet = openWallet();
        wallet.depositLayout.performClick();
        DepositActivity deposit = (DepositActivity) Host.next(wallet);
        // Waiting for the commit button to be enabled lets the page's data load before its fields
        // are read.
        Host.until(deposit.commitView::isEnabled);
        assertEquals("40.40", deposit.balanceView.getText().toString());
        assertEquals("可提现金额40.40元", deposit.limitView.getText().toString());
        assertEquals("13800001111", deposit.accountView.getText().toString());

        // The amount checks run in this order: empty, then zero (which also clears the input),
        // then 40.5, which is above the 40.4 limit. The main looper's clock is moved on by one
        // second between taps.
        deposit.commitView.performClick();
        toast("请输入提现金额");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        deposit.amountInput.setText("0");
        deposit.commitView.performClick();
        toast("提现金额有误");
        assertEquals("", deposit.amountInput.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        deposit.amountInput.setText("40.5");
        deposit.commitView.performClick();
        toast("提现金额不能超过40.4元");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // no pay password yet: set one first
        deposit.amountInput.setText("10");
        // With a valid amount but no password, the deposit page starts SetPayPwdActivity.
        deposit.commitView.performClick();
        assertEquals(SetPayPwdActivity.class.getName(), started(deposit));
    }

    @Test
    public void withdrawAfterThePayPassword() {
        String phone = Host.login();
        // 50 at the 80% share gives 40.00. Withdrawing 15.6 later should leave 24.40.
        earn(phone, "50");
        MyWalletActivity wallet = openWallet();
        bindAli(wallet, "张三", "13800001111");
        setPayPassword(openWallet(), "123456");
        wallet = openWallet();
        wallet.depositLayout.performClick();
        DepositActivity deposit = (DepositActivity) Host.next(wallet);
        Host.until(deposit.commitView::isEnabled);

        deposit.amountInput.setText("15.6");
        deposit.commitView.performClick();
        // The deposit page starts the sheet for a result. The same intent is launched here and
        // kept so the result can be handed back below.
        Intent asked = shadowOf(deposit).getNextStartedActivityForResult().intent;
        PayPwdInputActivity sheet = Host.launch(PayPwdInputActivity.class, asked);
        assertEquals("提现到支付宝 15.6元", sheet.messageText.getText().toString());
        // A wrong password is refused and the sheet empties its entry. The right one finishes the
        // sheet with RESULT_OK.
        keys(sheet, "111111");
        toast("支付密码错误");
        assertEquals("", sheet.passwordInput.getContent());
        keys(sheet, "123456");
        Host.until(sheet::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());

        // The result is handed to the deposit page by hand. After that the page finishes and opens
        // the success page.
        shadowOf(deposit).receiveResult(asked, Activity.RESULT_OK, null);
        Host.until(deposit::isFinishing);
        DepositSuccessActivity done = (DepositSuccessActivity) Host.next(deposit);
        assertEquals("提现申请已提交，预计1-3个工作日到账", done.tipView.getText().toString());
        done.backWalletView.performClick();
        assertTrue(done.isFinishing());
        // A fresh wallet shows 40.00 minus 15.6.
        assertEquals("24.40", openWallet().balanceText.getText().toString());
    }

    @Test
    public void closingThePayPasswordSheetCancels() {
        Host.login();
        Activity from = Host.launch(DepositActivity.class);
        // The sheet is started directly. TYPE_WECHAT picks the WeChat wording and 8 is shown as
        // 8.0.
        PayPwdInputActivity.start(from, PayPwdInputActivity.TYPE_WECHAT, 8, 160);
        PayPwdInputActivity sheet = (PayPwdInputActivity) Host.next(from);
        assertEquals("提现到微信 8.0元", sheet.messageText.getText().toString());
        // Two keys show as a partial entry of "12". Closing the sheet then gives RESULT_CANCELED.
        keys(sheet, "12");
        assertEquals("12", sheet.passwordInput.getContent());
        sheet.closeButton.performClick();
        Host.until(sheet::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
    }
}
