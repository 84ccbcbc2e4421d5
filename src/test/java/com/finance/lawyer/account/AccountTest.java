/*
 * Drives the account screens end to end: login, registration, password reset and change, logout,
 * visitor prompts and expired sessions. It sets field text and clicks real views, then checks the
 * toasts, activity results and session state that follow. Host launches activities, follows the
 * intents they start and waits on conditions. Each test sets up accounts and reads issued SMS
 * codes through Host.backend(), using fresh phones from Host.newPhone(). Replies that come from
 * the server are awaited with Host.until, while local checks are asserted straight after the
 * click.
 */
package com.finance.lawyer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.account.activity.AgreementActivity;
import com.finance.lawyer.account.activity.ForgetPasswordActivity;
import com.finance.lawyer.account.activity.LoginActivity;
import com.finance.lawyer.account.activity.RegisterActivity;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.broadcast.AppMonitor;
import com.finance.lawyer.application.broadcast.XyActionListener;
import com.finance.lawyer.center.activity.SettingsActivity;
import com.finance.lawyer.chat.ChatManager;
import com.finance.lawyer.common.activity.FakeActivity;
import com.finance.lawyer.common.widget.ClearEditText;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.testsupport.Host;
import com.eldavan.lib.base.common.ExMonitor;
import com.eldavan.lib.base.utils.ExSpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Account jobs A1–A9, AP4 and AP5, run on the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Shared by the lawyers added to the backend and by the password typed at login.
     */
    private static final String PASSWORD = "abc12345";

    @Test
    public void loginKeepsSessionAndReturnsOk() {
        String phone = Host.newPhone();
        Host.backend().addLawyer(phone, PASSWORD, "李律师", true);
        // A one-element array lets the anonymous listener store a value. String.valueOf turns a
        // null refresh URL into "null", so the non-null assertion only proves the callback ran.
        final String[] notified = {null};
        ExMonitor.getInstance().register(new XyActionListener(AppMonitor.LOGIN_SUCCESS_TAG) {
            @Override
            public void onLoginSuccess(String refreshUrl) {
                notified[0] = String.valueOf(refreshUrl);
            }
        });
        LoginActivity page = Host.launch(LoginActivity.class);
        // The button stays disabled while the fields are empty.
        assertFalse(page.confirmButton.isEnabled());
        // The phone is padded with spaces. The getUserPhone assertion below shows that login
        // stores it trimmed.
        page.phoneInput.setText(" " + phone + " ");
        page.passwordInput.setText(PASSWORD);
        assertTrue(page.confirmButton.isEnabled());
        page.confirmButton.performClick();
        Host.until(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(AppAdminUser.getInstance().isLoggedIn());
        assertEquals(phone, AppAdminUser.getInstance().getUserPhone());
        assertEquals("LAWYER", AppAdminUser.getInstance().getMemberType());
        assertTrue(ChatManager.getInstance().isLoggedIn());
        assertNotNull(notified[0]);
    }

    @Test
    public void loginRefusesBadPhoneAndWrongPassword() {
        String phone = Host.newPhone();
        Host.backend().addLawyer(phone, PASSWORD, "李律师", true);
        LoginActivity page = Host.launch(LoginActivity.class);
        // Seven digits fail the local phone check, so the toast is shown at once and needs no
        // waiting.
        page.phoneInput.setText("1234567");
        page.passwordInput.setText(PASSWORD);
        page.confirmButton.performClick();
        assertEquals(page.getString(R.string.login_toast_phone_error), ShadowToast.getTextOfLatestToast());

        page.phoneInput.setText(phone);
        page.passwordInput.setText("wrong999");
        page.confirmButton.performClick();
        // A wrong password is refused by the server, so its toast comes later and has to be waited
        // for.
        Host.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertFalse(AppAdminUser.getInstance().isLoggedIn());
    }

    /** The login fields' text watcher hears each change once. */
    @Test
    public void textWatcherHearsEachChangeOnce() {
        LoginActivity page = Host.launch(LoginActivity.class);
        int[] heard = new int[1];
        page.phoneInput.setOnTextWatcher(new ClearEditText.OnTextWatcher() {
            public void onAfterTextChanged(Editable s) {
            }

            public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                heard[0]++;
            }
        });
        // Appending one character is one change, so the count must be exactly 1; a watcher that is
        // called twice would count 2.
        page.phoneInput.append("1");
        assertEquals(1, heard[0]);
    }

    @Test
    public void closingLoginCancelsAndVisitorPageCloses() {
        Activity from = Host.launch(SettingsActivity.class);
        // From a settings page this opens FakeActivity, which starts the login page. The intent it
        // starts is launched by hand so its result can be fed back.
        FakeActivity.startLoginBack(from);
        FakeActivity fake = (FakeActivity) Host.next(from);
        Intent started = shadowOf(fake).getNextStartedActivity();
        LoginActivity login = Host.launch(LoginActivity.class, started);
        login.closeButton.performClick();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        // Given a cancel, the FakeActivity finishes without starting anything.
        shadowOf(fake).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertTrue(fake.isFinishing());
        assertNull(shadowOf(fake).getNextStartedActivity());
    }

    @Test
    public void registerCodeStartsSharedCooldown() {
        LoginActivity login = Host.launch(LoginActivity.class);
        login.registerButton.performClick();
        RegisterActivity page = (RegisterActivity) Host.next(login);
        // Seven digits are refused locally before any code is requested.
        page.phoneInput.setText("2380000");
        page.codeButton.performClick();
        assertEquals(page.getString(R.string.register_toast_wrong_phone), ShadowToast.getTextOfLatestToast());

        String phone = Host.newPhone();
        page.phoneInput.setText(phone);
        // The reset clears the earlier toast, so a null below means this click showed no toast at
        // all.
        ShadowToast.reset();
        page.codeButton.performClick();
        // This click comes within 1.5 s of the refused one and is ignored.
        assertNull("throttled within 1.5 s", ShadowToast.getTextOfLatestToast());
        // After 2 s the throttle has passed, so the next click sends the code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.codeButton.performClick();
        Host.until(() -> !page.codeButton.isEnabled());
        // The countdown starts at 60, and the send time is saved in shared preferences for other
        // pages to read.
        assertEquals(page.getString(R.string.register_verification_timer, 60), page.codeButton.getText().toString());
        assertNotNull(Host.backend().lastSmsCode());
        assertTrue(ExSpUtils.getLong("app_sp_send_sms_cod_timestamp") > 0);

        // The cooldown is shared with the password page.
        ForgetPasswordActivity.startForgetPassword(page);
        ForgetPasswordActivity forget = (ForgetPasswordActivity) Host.next(page);
        forget.phoneInput.setText(phone);
        // The password page reads the same saved time. Two seconds into the countdown, its send is
        // refused as too frequent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        forget.getCodeButton.performClick();
        assertEquals(page.getString(R.string.register_verification_send_too_frequent), ShadowToast.getTextOfLatestToast());

        // Counting from the send: 2 s plus 40 s is 42 s, still under 60, so the button stays
        // disabled. Another 20 s makes 62 s, so it is enabled again and reads as resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertFalse(page.codeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(page.codeButton.isEnabled());
        assertEquals(page.getString(R.string.register_verification_resend), page.codeButton.getText().toString());
    }

    @Test
    public void registerCreatesAccountThatLogsIn() {
        String phone = Host.newPhone();
        RegisterActivity page = Host.launch(RegisterActivity.class);
        page.phoneInput.setText(phone);
        page.codeButton.performClick();
        Host.until(() -> !page.codeButton.isEnabled());
        page.passwordInput.setText("pass1234");
        page.repeatPasswordInput.setText("pass1234");
        // Types the code the backend issued last, which is the one sent to this phone.
        page.codeInput.setText(Host.backend().lastSmsCode());
        page.submitButton.performClick();
        Host.until(page::isFinishing);
        assertEquals(page.getString(R.string.register_toast_success), ShadowToast.getTextOfLatestToast());

        // Logging in with the new password proves the account was created.
        LoginActivity login = Host.launch(LoginActivity.class);
        login.phoneInput.setText(phone);
        login.passwordInput.setText("pass1234");
        login.confirmButton.performClick();
        Host.until(login::isFinishing);
        assertTrue(AppAdminUser.getInstance().isLoggedIn());
    }

    @Test
    public void registerChecksInOrderAndServerRefusals() {
        String phone = Host.newPhone();
        RegisterActivity page = Host.launch(RegisterActivity.class);
        // Submit is disabled while the fields are empty, and it enables once all four hold text
        // even though every value is wrong. The checks therefore run on click.
        assertFalse(page.submitButton.isEnabled());
        page.phoneInput.setText("12");
        page.passwordInput.setText("123");
        page.repeatPasswordInput.setText("456");
        page.codeInput.setText("000000");
        assertTrue(page.submitButton.isEnabled());
        // Each click shows the first failing check, in the order phone, password, repeat, and each
        // is fixed in turn to reach the next one.
        page.submitButton.performClick();
        assertEquals(page.getString(R.string.register_toast_wrong_phone), ShadowToast.getTextOfLatestToast());
        page.phoneInput.setText(phone);
        page.submitButton.performClick();
        assertEquals(page.getString(R.string.register_toast_wrong_pwd), ShadowToast.getTextOfLatestToast());
        page.passwordInput.setText("pass1234");
        page.submitButton.performClick();
        assertEquals(page.getString(R.string.register_toast_wrong_repeat_pwd), ShadowToast.getTextOfLatestToast());

        // A code the stand-in never issued is refused.
        page.repeatPasswordInput.setText("pass1234");
        page.submitButton.performClick();
        Host.until(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        // An already registered phone gets no code.
        String taken = Host.newPhone();
        Host.backend().addLawyer(taken, PASSWORD, "王律师", true);
        page.phoneInput.setText(taken);
        page.codeButton.performClick();
        Host.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The refused send leaves the button enabled, and the saved time reads 0, so no countdown
        // began.
        assertTrue(page.codeButton.isEnabled());
        assertEquals(0L, ExSpUtils.getLong("app_sp_send_sms_cod_timestamp"));
    }

    @Test
    public void agreementOpensFromRegister() {
        RegisterActivity register = Host.launch(RegisterActivity.class);
        register.agreementView.performClick();
        AgreementActivity page = (AgreementActivity) Host.next(register);
        assertTrue(Host.texts(page).contains(page.getString(R.string.agreement_title)));
    }

    @Test
    public void forgottenPasswordIsReset() {
        String phone = Host.newPhone();
        Host.backend().addLawyer(phone, PASSWORD, "李律师", true);
        LoginActivity login = Host.launch(LoginActivity.class);
        login.forgetPasswordButton.performClick();
        ForgetPasswordActivity page = (ForgetPasswordActivity) Host.next(login);
        // This title marks forgotten-password mode, as opposed to the modify title shown for a
        // logged-in user.
        assertTrue(Host.texts(page).contains(page.getString(R.string.forget_title_forget)));
        page.phoneInput.setText(phone);
        page.getCodeButton.performClick();
        Host.until(() -> !page.getCodeButton.isEnabled());
        page.setPasswordInput.setText("newpass1");
        page.repeatPasswordInput.setText("newpass1");
        page.verificationInput.setText(Host.backend().lastSmsCode());
        page.submitButton.performClick();
        Host.until(page::isFinishing);
        assertEquals(page.getString(R.string.forget_reset_success), ShadowToast.getTextOfLatestToast());

        LoginActivity again = Host.launch(LoginActivity.class);
        again.phoneInput.setText(phone);
        again.passwordInput.setText("newpass1");
        again.confirmButton.performClick();
        Host.until(again::isFinishing);
        assertTrue(AppAdminUser.getInstance().isLoggedIn());
    }

    @Test
    public void loggedInUserChangesPassword() {
        String phone = Host.login();
        SettingsActivity settings = Host.launch(SettingsActivity.class);
        settings.findViewById(R.id.ll_settings_modify_password).performClick();
        ForgetPasswordActivity page = (ForgetPasswordActivity) Host.next(settings);
        assertTrue(Host.texts(page).contains(page.getString(R.string.forget_title_modify)));
        // In modify mode the phone comes from the session and cannot be edited.
        assertEquals(phone, page.phoneInput.getText().toString());
        assertFalse(page.phoneInput.isEnabled());
        page.getCodeButton.performClick();
        Host.until(() -> !page.getCodeButton.isEnabled());
        page.setPasswordInput.setText("changed1");
        page.repeatPasswordInput.setText("changed1");
        // Picks a code certain to differ from the issued one: 000000 if the issued code is 999999,
        // otherwise 999999. The rejection is therefore guaranteed.
        page.verificationInput.setText("999999".equals(Host.backend().lastSmsCode()) ? "000000" : "999999");
        page.submitButton.performClick();
        Host.until(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        page.verificationInput.setText(Host.backend().lastSmsCode());
        page.submitButton.performClick();
        Host.until(page::isFinishing);
        assertEquals(page.getString(R.string.forget_update_success), ShadowToast.getTextOfLatestToast());

        // The session is cleared so login starts fresh; reaching isFinishing with the new password
        // is the check.
        AppAdminUser.getInstance().clearSession();
        LoginActivity login = Host.launch(LoginActivity.class);
        login.phoneInput.setText(phone);
        login.passwordInput.setText("changed1");
        login.confirmButton.performClick();
        Host.until(login::isFinishing);
    }

    @Test
    public void logoutClosesEveryAccountPage() {
        Host.login();
        // A second settings page is opened so the test can show that logout closes every open
        // page, not only the one that was clicked.
        SettingsActivity other = Host.launch(SettingsActivity.class);
        SettingsActivity page = Host.launch(SettingsActivity.class);
        TextView loginText = page.findViewById(R.id.tv_settings_login);
        assertEquals(page.getString(R.string.settings_login_out), loginText.getText().toString());
        loginText.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(page.getString(R.string.settings_login_out_message)));
        // Confirming in the dialog is what performs the logout.
        click(dialog.getWindow().getDecorView(), page.getString(R.string.confirm));
        Host.until(page::isFinishing);
        assertTrue(other.isFinishing());
        assertFalse(AppAdminUser.getInstance().isLoggedIn());
        assertFalse(ChatManager.getInstance().isLoggedIn());

        // A visitor's button reads "log in" and opens the login page.
        SettingsActivity again = Host.launch(SettingsActivity.class);
        TextView againText = again.findViewById(R.id.tv_settings_login);
        assertEquals(again.getString(R.string.settings_login), againText.getText().toString());
        againText.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void visitorLogsInThenTargetOpens() {
        // As a visitor, the click starts nothing and shows the login prompt instead.
        SettingsActivity settings = Host.launch(SettingsActivity.class);
        settings.findViewById(R.id.ll_settings_modify_password).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Host.texts(dialog).contains(settings.getString(R.string.visitor_dialog_message_operate)));
        // The dialog's login button closes the dialog and routes through FakeActivity.
        dialog.findViewById(R.id.tv_login).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        FakeActivity fake = (FakeActivity) Host.next(settings);
        Intent started = shadowOf(fake).getNextStartedActivity();

        String phone = Host.newPhone();
        Host.backend().addLawyer(phone, PASSWORD, "李律师", true);
        LoginActivity login = Host.launch(LoginActivity.class, started);
        login.phoneInput.setText(phone);
        login.passwordInput.setText(PASSWORD);
        login.confirmButton.performClick();
        Host.until(login::isFinishing);
        // The login result is passed back to FakeActivity. It finishes and opens the page that was
        // first asked for, now in modify mode with the new phone.
        shadowOf(fake).receiveResult(started, shadowOf(login).getResultCode(), null);
        assertTrue(fake.isFinishing());
        ForgetPasswordActivity page = (ForgetPasswordActivity) Host.next(fake);
        assertEquals(phone, page.phoneInput.getText().toString());
        assertTrue(Host.texts(page).contains(page.getString(R.string.forget_title_modify)));
    }

    @Test
    public void expiredLoginClearsSessionAndOpensLogin() {
        String message = RuntimeEnvironment.getApplication().getString(R.string.common_login_status_expire_message_re_login);
        // With no home page up, expiry shows a toast, clears the session and starts login from the
        // application context, which needs FLAG_ACTIVITY_NEW_TASK.
        expire();
        assertFalse(AppAdminUser.getInstance().isLoggedIn());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_login_status_expire_message), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With the home page up, a dialog asks each time, however the one before was closed; its button opens the login page.
        HomeActivity home = Host.launch(HomeActivity.class);
        Dialog closed = expire();
        assertTrue(Host.texts(closed.getWindow().getDecorView()).contains(message));
        // The dialog is closed with back and the looper idled before expiring again. This shows a
        // new dialog still appears after the last one was dismissed.
        closed.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = expire().getWindow().getDecorView();
        assertTrue(Host.texts(dialog).contains(message));
        click(dialog, home.getString(R.string.confirm));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logs in, lets the token expire and logs out from Settings: the server answers 1200. The latest dialog then. */
    private static Dialog expire() {
        // Logs in again on every call, so the helper can be repeated within one test.
        Host.login();
        SettingsActivity settings = Host.launch(SettingsActivity.class);
        // Sets a token the server refuses, so the logout request receives the expiry answer.
        AppAdminUser.getInstance().setToken("expired");
        settings.findViewById(R.id.tv_settings_login).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.confirm));
        Host.until(settings::isFinishing);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the first TextView whose whole text equals the given text, then idles the main looper
     * so work posted by the click runs. It throws if no such view exists.
     */
    private static void click(View root, String text) {
        for (View view : Host.views(root)) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }
}
