package com.finance.lawyer.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.finance.lawyer.R;
import com.finance.lawyer.center.activity.BillDetailActivity;
import com.finance.lawyer.center.activity.BindAliActivity;
import com.finance.lawyer.center.activity.MyWalletActivity;
import com.finance.lawyer.center.activity.NotReceiveActivity;
import com.finance.lawyer.pay.activity.SetPayPwdActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Wallet: balance and menu, bills, pending income, Alipay account (jobs P1 to P6). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** A client's exclusive text consultation to this lawyer, finished and settled: 80% of the price reaches the balance. */
    static String earn(String phone, String price) {
        String orderNo = Host.backend().postConsult("王先生", 1, null, "合同纠纷怎么办", price, false, phone);
        Host.backend().finish(orderNo);
        Host.backend().settle(orderNo);
        return orderNo;
    }

    static MyWalletActivity openWallet() {
        // A bare Activity is the caller that MyWalletActivity.start needs. Host.next then launches
        // what that caller started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyWalletActivity.start(from);
        MyWalletActivity wallet = (MyWalletActivity) Host.next(from);
        // The wallet counts as ready once the balance has text and the bind row is visible.
        Host.until(() -> wallet.balanceText.getText().length() > 0 && wallet.bindLayout.getVisibility() == View.VISIBLE);
        return wallet;
    }

    /** Opens the wallet's menu and returns one of its items. */
    static View menuItem(MyWalletActivity wallet, int id) {
        // Each call taps the menu button again and takes the newest popup. So the item comes from
        // a menu built for the current password state.
        wallet.menuButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    /**
     * Returns the class name of the activity last started from this one, without launching it. It
     * throws a NullPointerException if nothing was started.
     */
    static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    static void toast(String text) {
        try {
            // On timeout the new AssertionError carries the toast that was actually shown, which
            // tells what the app answered instead.
            Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError(ShadowToast.getTextOfLatestToast(), e);
        }
        // The reset means the next call cannot match this toast again, for example when two
        // success toasts come in a row.
        ShadowToast.reset();
    }

    /** Clicks the shown view with this text (or its clickable parent). */
    static void clickText(View root, String text) {
        // Climbs from the text to the nearest clickable ancestor, so the tap lands on the view
        // that takes clicks.
        View view = Host.find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // 300 ms of real looper time lets a popup open or a list reload after the tap.
        Host.run(300);
    }

    /** Binds an Alipay account from the wallet as the user would. */
    static void bindAli(MyWalletActivity wallet, String name, String account) {
        wallet.bindLayout.performClick();
        BindAliActivity bind = (BindAliActivity) Host.next(wallet);
        bind.etBindName.setText(name);
        bind.etBindAccount.setText(account);
        bind.tvBindConfirm.performClick();
        Host.until(bind::isFinishing);
    }

    @Test
    public void walletShowsBalanceAndMenu() {
        String phone = Host.login();
        earn(phone, "50");
        earn(phone, "25.5");
        MyWalletActivity wallet = openWallet();

        assertEquals("60.40", wallet.balanceText.getText().toString());
        assertEquals("累计收入 60.40元", wallet.totalIncomeText.getText().toString());
        // walletBindText is visible while no account is bound. It turns GONE after binding, as
        // bindAndUnbindAlipay checks.
        assertEquals(View.VISIBLE, wallet.walletBindText.getVisibility());

        // no pay password yet: detail and set only
        assertEquals(View.GONE, menuItem(wallet, R.id.tv_wallet_pop_modify_pwd).getVisibility());
        // started() only reads the intent, so after each tap the wallet is still the current
        // screen for the next menu call.
        menuItem(wallet, R.id.tv_wallet_pop_set_pwd).performClick();
        assertEquals(SetPayPwdActivity.class.getName(), started(wallet));
        menuItem(wallet, R.id.tv_wallet_pop_detail).performClick();
        assertEquals(BillDetailActivity.class.getName(), started(wallet));
    }

    @Test
    public void billsPageThroughTheCursor() {
        String phone = Host.login();
        // Sixteen orders of 10 to 160 give bills of +8.00 to +128.00.
        for (int i = 1; i <= 16; i++) {
            earn(phone, String.valueOf(i * 10));
        }
        MyWalletActivity wallet = openWallet();
        menuItem(wallet, R.id.tv_wallet_pop_detail).performClick();
        BillDetailActivity bills = (BillDetailActivity) Host.next(wallet);
        RecyclerView list = bills.recyclerView;

        // 15 on the first page; scrolled to the footer, the 16th comes through load-more
        Host.until(() -> list.getAdapter().getItemCount() == 16);
        list.scrollToPosition(15);
        Host.until(() -> list.getAdapter().getItemCount() == 17);
        list.scrollToPosition(15);
        Host.run(200);
        // With the list scrolled to its end, the oldest bill's +8.00 is among the rows laid out
        // and the newest's +128.00 is not. So the bills run newest first.
        List<String> rows = Host.texts(list);
        assertTrue(rows.toString(), rows.contains("+8.00") && rows.contains("已入账") && !rows.contains("+128.00"));
    }

    @Test
    public void pendingIncomeListsUnsettledOrdersByStatus() {
        String phone = Host.login();
        // The text order is finished but not settled. The phone order's call has ended but the
        // client has not paid. So the two show different pending states.
        String text = Host.backend().postConsult("李女士", 1, null, "离婚财产如何分割", "30", false, phone);
        Host.backend().finish(text);
        String call = Host.backend().postConsult("赵先生", 2, null, "工伤赔偿", "2", true, phone);
        Host.backend().callEnded(call, 150);
        MyWalletActivity wallet = openWallet();

        wallet.notIntoAccountLayout.performClick();
        NotReceiveActivity page = (NotReceiveActivity) Host.next(wallet);
        Host.until(() -> Host.texts(page).contains("待结算") && Host.texts(page).contains("待用户支付"));
        assertTrue(Host.texts(page).contains("李女士的图文咨询") && Host.texts(page).contains("赵先生的电话咨询"));

        // The status filter opens its choices. Picking the one for payment pending drops the text
        // order and keeps the phone order.
        clickText(page.filterView, "全部状态");
        clickText(page.filterContainer, "待支付");
        Host.until(() -> !Host.texts(page).contains("李女士的图文咨询"));
        assertTrue(Host.texts(page).contains("赵先生的电话咨询"));
    }

    @Test
    public void bindAndUnbindAlipay() {
        Host.login();
        MyWalletActivity wallet = openWallet();
        wallet.bindLayout.performClick();
        BindAliActivity bind = (BindAliActivity) Host.next(wallet);
        assertEquals("绑定", bind.tvBindConfirm.getText().toString());

        // A one-character name fails the name check, and an empty account fails the account check.
        // An email address is accepted.
        bind.etBindName.setText("张");
        bind.tvBindConfirm.performClick();
        toast("请输入正确的真实姓名");
        bind.etBindName.setText("张三");
        bind.tvBindConfirm.performClick();
        toast("账号须为手机号或邮箱");
        bind.etBindAccount.setText("zhangsan@example.com");
        bind.tvBindConfirm.performClick();
        toast("绑定成功");
        assertTrue(bind.isFinishing());

        MyWalletActivity bound = openWallet();
        Host.until(() -> bound.walletBindText.getVisibility() == View.GONE);
        // Opened again, the page shows the bound name and account with the account field disabled,
        // and the same button now unbinds.
        bound.bindLayout.performClick();
        BindAliActivity unbind = (BindAliActivity) Host.next(bound);
        assertEquals("张三", unbind.etBindName.getText().toString());
        assertEquals("zhangsan@example.com", unbind.etBindAccount.getText().toString());
        assertFalse(unbind.etBindAccount.isEnabled());
        unbind.tvBindConfirm.performClick();
        toast("解绑成功");
        assertTrue(unbind.isFinishing());
        MyWalletActivity unbound = openWallet();
        Host.until(() -> unbound.walletBindText.getVisibility() == View.VISIBLE);
    }
}
