package com.finance.lawyer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.center.activity.PersonalActivity;
import com.finance.lawyer.consult.Ui;
import com.finance.lawyer.home.activity.ChargeSettingActivity;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.home.activity.MyAnswerActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The workstation tab: duty, the ways into my answers and charge settings, and the fee pickers. */
@RunWith(RobolectricTestRunner.class)
public class WorkstationTest {

    /**
     * Polls until a showing dialog with this text exists and then looks it up again, because the
     * lambda cannot hand back what it found. It fails after Host.until's 10 s limit.
     */
    private static Dialog dialogShowing(String text) {
        Host.until(() -> showing(text) != null);
        return showing(text);
    }

    /**
     * Keeps the last showing dialog among those that Ui.dialogs matches, so an earlier picker that
     * has been dismissed and has the same text cannot hide one that is open now. Returns null when
     * none is showing.
     */
    private static Dialog showing(String text) {
        Dialog found = null;
        for (Dialog dialog : Ui.dialogs(text)) {
            found = dialog.isShowing() ? dialog : found;
        }
        return found;
    }

    /**
     * Waits until the latest toast equals the text exactly, not merely contains it.
     */
    private static void toast(String text) {
        Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** H2, H3, H4: going on duty is kept by the server; the blocks open my answers and charge settings; a visitor is asked to log in. */
    @Test
    public void dutyAndWaysOut() {
        Host.login();
        HomeActivity home = Ui.home(1);
        // The home page starts off duty. The resting label has to appear before the tap, so that
        // the tap acts on the loaded state.
        Host.until(() -> Ui.find(home, "休息中") != null);
        // The tap goes to view_click_intercept and not to the switch itself. The taking-orders
        // label is checked at once, before any looper time has passed.
        home.findViewById(R.id.view_click_intercept).performClick();
        assertNotNull(Ui.find(home, "接单中"));
        // After 300 ms for the request, a new home page has to show the taking-orders state again.
        // That only happens if the change outlived the first page's views.
        Host.run(300);
        HomeActivity again = Ui.home(1);
        Host.until(() -> Ui.find(again, "接单中") != null);

        // Host.next launches whatever was started last and takes that intent off the queue. So
        // each block's click is followed by exactly one next call.
        again.findViewById(R.id.ll_workstation_fast_root).performClick();
        Activity fast = Host.next(again);
        assertTrue(fast instanceof MyAnswerActivity);
        assertNotNull(Ui.find(fast, "图文回答"));
        again.findViewById(R.id.ll_workstation_dial_root).performClick();
        assertNotNull(Ui.find(Host.next(again), "电话回答"));
        // The charge-setting entry has no id used here, so it is found by its visible label.
        Ui.find(again, "收费设置").performClick();
        assertTrue(Host.next(again) instanceof ChargeSettingActivity);

        // After logout, a new home page belongs to a visitor. The same tap has to bring up the
        // login prompt and leave the resting label as it was.
        AppAdminUser.getInstance().logout();
        HomeActivity visitor = Ui.home(1);
        visitor.findViewById(R.id.view_click_intercept).performClick();
        dialogShowing("登录后才能操作，请先登录");
        assertNotNull(Ui.find(visitor, "休息中"));
    }

    /** H5-H9: the text fee with its minimum and the phone tiers are set and closed, each kept by the server. */
    @Test
    public void chargeSettings() {
        Host.login();
        HomeActivity home = Ui.home(1);
        Ui.find(home, "收费设置").performClick();
        ChargeSettingActivity page = (ChargeSettingActivity) Host.next(home);
        // The page is ready only when its fee text has loaded and the user info is in memory. A
        // tap before that could act before the page knows its config or the user's state.
        Host.until(() -> Ui.find(page, "平台服务费：图文咨询") != null && AppAdminUser.getInstance().getUserInfo() != null);
        View fastSwitch = page.findViewById(R.id.csv_charge_setting_fast_switch);
        View dialSwitch = page.findViewById(R.id.csv_charge_setting_dial_switch);

        // ctv_charge_setting_left turns a fee on and opens its picker. ctv_charge_setting_right
        // turns it off, as the reopened page does further down.
        fastSwitch.findViewById(R.id.ctv_charge_setting_left).performClick();
        // The text-fee picker is found by its line that states the minimum of 28.
        Dialog fast = dialogShowing("最低收费28元");
        // An empty input is refused with a prompt to choose a fee. 20 is refused because it is
        // below 28. 45 is accepted: it closes the picker and the page shows it as the per-session
        // price.
        fast.findViewById(R.id.tv_charge_set_dialog_fast_confirm).performClick();
        toast("请选择收费标准");
        EditText input = fast.findViewById(R.id.et_charge_set_dialog_fast_input);
        input.setText("20");
        fast.findViewById(R.id.tv_charge_set_dialog_fast_confirm).performClick();
        toast("收费不能低于28元");
        input.setText("45");
        fast.findViewById(R.id.tv_charge_set_dialog_fast_confirm).performClick();
        toast("收费设置成功");
        assertFalse(fast.isShowing());
        assertNotNull(Ui.find(page.findViewById(R.id.ll_charge_setting_fast_root), "45元/次"));

        // In the phone picker, confirming with no tier chosen leaves the dialog open. Choosing
        // ctv_dial_spec_layout_1 and confirming saves it, and the tier then shows as 10 minutes
        // for 30.
        dialSwitch.findViewById(R.id.ctv_charge_setting_left).performClick();
        Dialog dial = dialogShowing("取消");
        dial.findViewById(R.id.tv_charge_set_dialog_dial_confirm).performClick();
        assertTrue(dial.isShowing());
        dial.findViewById(R.id.view_charge_set_dialog_dial_select).findViewById(R.id.ctv_dial_spec_layout_1).performClick();
        dial.findViewById(R.id.tv_charge_set_dialog_dial_confirm).performClick();
        toast("收费设置成功");
        assertTrue(page.findViewById(R.id.ll_charge_setting_dial_container).isShown());
        assertNotNull(Ui.find(page.findViewById(R.id.ll_charge_setting_dial_container), "10分钟30元"));

        // A new page instance reads the fees back, so the 45 text fee and the visible phone tiers
        // prove they were stored. Turning both off there and launching once more proves the closed
        // state is stored as well.
        ChargeSettingActivity reopened = (ChargeSettingActivity) Host.launch(ChargeSettingActivity.class);
        Host.until(() -> Ui.find(reopened.findViewById(R.id.ll_charge_setting_fast_root), "45元/次") != null);
        assertTrue(reopened.findViewById(R.id.ll_charge_setting_dial_container).isShown());
        reopened.findViewById(R.id.csv_charge_setting_fast_switch).findViewById(R.id.ctv_charge_setting_right).performClick();
        Host.until(() -> reopened.findViewById(R.id.tv_fast_closed).isShown());
        reopened.findViewById(R.id.csv_charge_setting_dial_switch).findViewById(R.id.ctv_charge_setting_right).performClick();
        Host.until(() -> reopened.findViewById(R.id.tv_dial_closed).isShown());
        ChargeSettingActivity closed = (ChargeSettingActivity) Host.launch(ChargeSettingActivity.class);
        Host.until(() -> closed.findViewById(R.id.tv_fast_closed).isShown() && closed.findViewById(R.id.tv_dial_closed).isShown());
    }

    /** H5, H7: with the order config not loaded, turning either fee on opens no picker and keeps the page. */
    @Test
    public void switchesWithoutOrderConfig() {
        // The first launch, with the network still up, loads the user info. Only after that is the
        // active network removed, so the second page cannot load its order config.
        Host.login();
        Host.launch(ChargeSettingActivity.class);
        Host.until(() -> AppAdminUser.getInstance().getUserInfo() != null);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ChargeSettingActivity page = Host.launch(ChargeSettingActivity.class);
        page.findViewById(R.id.csv_charge_setting_fast_switch).findViewById(R.id.ctv_charge_setting_left).performClick();
        page.findViewById(R.id.csv_charge_setting_dial_switch).findViewById(R.id.ctv_charge_setting_left).performClick();
        // After 100 ms both closed labels still have to show. That means neither tap opened a
        // picker or turned its fee on.
        Host.run(100);
        assertTrue(page.findViewById(R.id.tv_fast_closed).isShown() && page.findViewById(R.id.tv_dial_closed).isShown());
    }

    /** H10: a lawyer not yet certified gets the verify prompt instead of the picker; closing keeps the fee closed. */
    @Test
    public void uncertifiedGetsVerifyPrompt() {
        // A fresh phone number and a lawyer added with certification set to false make the page
        // take the verify path and not show the pickers.
        String phone = Host.newPhone();
        Host.backend().addLawyer(phone, "abc12345", "林律师", false);
        Host.login(phone);
        ChargeSettingActivity page = Host.launch(ChargeSettingActivity.class);
        Host.until(() -> Ui.find(page, "平台服务费") != null && AppAdminUser.getInstance().getUserInfo() != null);
        page.findViewById(R.id.csv_charge_setting_fast_switch).findViewById(R.id.ctv_charge_setting_left).performClick();
        Dialog verify = dialogShowing("您尚未完成律师认证");
        // Closing the prompt leaves the fee closed and starts no activity. The verify button on
        // the second prompt starts PersonalActivity.
        verify.findViewById(R.id.tv_close).performClick();
        Host.run(100);
        assertFalse(verify.isShowing());
        assertTrue(page.findViewById(R.id.tv_fast_closed).isShown());
        assertNull(shadowOf(page).getNextStartedActivity());

        page.findViewById(R.id.csv_charge_setting_dial_switch).findViewById(R.id.ctv_charge_setting_left).performClick();
        dialogShowing("您尚未完成律师认证").findViewById(R.id.tv_verify).performClick();
        assertEquals(PersonalActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
