/*
 * Tests of the settings screen and the pages it leads to. opened taps a row and returns the
 * started activity's class name, or null when nothing started. The tests check that each row opens
 * its screen and that the version check always shows a dialog. They also check that a notification
 * switch is saved by the backend and read back by a new page. The help list expands its answers
 * and opens the rules in the web page. Feedback is disabled when empty, refused when blank and
 * sent otherwise.
 */
package com.finance.lawyer.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.finance.lawyer.R;
import com.finance.lawyer.account.activity.ForgetPasswordActivity;
import com.finance.lawyer.center.activity.AboutActivity;
import com.finance.lawyer.center.activity.HelpActivity;
import com.finance.lawyer.center.activity.NotificationSettingActivity;
import com.finance.lawyer.center.activity.OpinionActivity;
import com.finance.lawyer.center.activity.SettingsActivity;
import com.finance.lawyer.common.activity.XyWebActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** CE14–CE17: the settings hub, notification switches, help center and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each call removes the queued intent, so every assertion below sees only the start caused by
     * its own row.
     */
    private static String opened(Activity from, int rowId) {
        from.findViewById(rowId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        Host.login();
        Activity settings = Host.launch(SettingsActivity.class);
        // The logout entry is expected in the texts because the screen is opened after Host.login.
        assertTrue(Host.texts(settings).contains(settings.getString(R.string.settings_login_out)));
        assertEquals(NotificationSettingActivity.class.getName(), opened(settings, R.id.ll_settings_notification));
        assertEquals(ForgetPasswordActivity.class.getName(), opened(settings, R.id.ll_settings_modify_password));
        assertEquals(HelpActivity.class.getName(), opened(settings, R.id.ll_settings_help));
        assertEquals(OpinionActivity.class.getName(), opened(settings, R.id.ll_settings_opinion));
        assertEquals(AboutActivity.class.getName(), opened(settings, R.id.ll_settings_about));
        // The about row is tapped again because opened already removed its intent, and Host.next
        // needs a new start to hand back.
        settings.findViewById(R.id.ll_settings_about).performClick();
        Activity about = Host.next(settings);
        assertTrue(Host.texts(about).contains(about.getString(R.string.settings_about)));
        // the manual update check answers with a dialog even when the app is current
        settings.findViewById(R.id.ll_settings_version).performClick();
        // The update check answers after a request, so the test polls for a showing dialog.
        Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notificationSwitchIsSavedByTheBackend() {
        Host.login();
        NotificationSettingActivity page = Host.launch(NotificationSettingActivity.class);
        CompoundButton reply = page.findViewById(R.id.sb_notification_setting_reply_switch);
        // The switch starts on once the setting has loaded from the backend.
        Host.until(() -> reply.isChecked());
        reply.performClick();
        // The tap flips the switch at once, before any save finishes.
        assertFalse(reply.isChecked());
        // This gives the save request time to reach the backend before a new page reads the
        // setting.
        Host.run(500);
        NotificationSettingActivity again = Host.launch(NotificationSettingActivity.class);
        CompoundButton replyAgain = again.findViewById(R.id.sb_notification_setting_reply_switch);
        // A new page shows reply off, and the message switch is still on, so only the switch that
        // was tapped changed.
        Host.until(() -> !replyAgain.isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.sb_notification_setting_message_switch)).isChecked());
    }

    @Test
    public void helpAnswersExpandAndTheRulesOpenInTheWebPage() {
        Host.login();
        Activity help = Host.launch(HelpActivity.class);
        RecyclerView list = help.findViewById(R.id.recycler_view);
        // The help list has four rows. Answers stay hidden until their title is tapped.
        Host.until(() -> list.getChildCount() == 4);
        assertTrue(Host.texts(list).contains(help.getString(R.string.help_service_tip)));
        assertFalse(Host.texts(list).contains("订单完成并结算后，收入进入钱包余额。"));
        // Tapping the title of row 2 expands its answer, which contains the wallet balance text
        // checked below.
        list.getChildAt(2).findViewById(R.id.ll_title_root).performClick();
        Host.run(200);
        // Expanding changes row heights. Measuring and laying out with a 5000-pixel height
        // attaches every row, so Host.texts can see the answer.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        assertTrue(Host.texts(list).toString(), Host.texts(list).contains("订单完成并结算后，收入进入钱包余额。"));
        // Row 0 is the rules entry. Its title opens the web page instead of expanding.
        list.getChildAt(0).findViewById(R.id.ll_title_root).performClick();
        Intent web = shadowOf(help).getNextStartedActivity();
        assertEquals(XyWebActivity.class.getName(), web.getComponent().getClassName());
        // The intent's extras are checked for the rules page address.
        assertTrue(web.getExtras().toString(), web.getExtras().toString().contains("https://hw.company.example/service.html"));
        Activity page = Host.launch(XyWebActivity.class, web);
        // The web page shows the rules title taken from its intent.
        assertTrue(Host.texts(page).toString(), Host.texts(page).contains(page.getString(R.string.help_service_rules)));
    }

    @Test
    public void feedbackIsRefusedWhenBlankAndSentOtherwise() {
        Host.login();
        Activity settings = Host.launch(SettingsActivity.class);
        settings.findViewById(R.id.ll_settings_opinion).performClick();
        Activity opinion = Host.next(settings);
        View submit = opinion.findViewById(R.id.tv_opinion_submit);
        EditText input = opinion.findViewById(R.id.et_opinion_input);
        // Submit stays disabled until the input has text.
        assertFalse(submit.isEnabled());
        input.setText("   ");
        // Spaces count toward the character counter, so three spaces show as 3.
        assertTrue(Host.texts(opinion).contains(opinion.getString(R.string.char_count_limit_200, 3)));
        submit.performClick();
        // A blank-only input enables submit, but the feedback is refused. The failure toast is
        // shown, and the refusal text is the latest toast.
        Host.until(() -> ShadowToast.showedToast(opinion.getString(R.string.opinion_toast_fail)));
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(opinion.isFinishing());
        input.setText("希望增加夜间提醒");
        submit.performClick();
        // A successful send finishes the page, and the success toast is then the latest one.
        Host.until(opinion::isFinishing);
        assertEquals(opinion.getString(R.string.opinion_toast_success), ShadowToast.getTextOfLatestToast());
    }
}
