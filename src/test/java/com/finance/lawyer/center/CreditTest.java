/*
 * Tests of the credit score and credit exchange screens against the test backend. The first test
 * reads the starting score, signs in and shares to earn credit, then exchanges credit. Along the
 * way it checks how the exchange input is corrected and what total is left. The second test makes
 * the user info request fail and checks that the title-bar and certificate taps start nothing. The
 * third starts the exchange with a stale total so the local checks pass and the service refuses.
 */
package com.finance.lawyer.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.center.activity.CreditExchangeActivity;
import com.finance.lawyer.center.activity.CreditScoreActivity;
import com.finance.lawyer.center.activity.ExchangeSuccessActivity;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** CE12–CE13: the credit score (sign-in, share) and exchanging credit for good ratings. */
@RunWith(RobolectricTestRunner.class)
public class CreditTest {

    /**
     * Reads a TextView's text by id; every score check uses it.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void signInShareAndExchangeCredit() {
        Host.login(); // a certified lawyer starts with 10 credits for the phone and 20 for the certification
        Activity home = CenterTabTest.centerTab();
        CenterTabTest.center(home).findViewById(R.id.ll_center_credit_score).performClick();
        Activity score = Host.next(home);
        assertEquals(CreditScoreActivity.class, score.getClass());
        // Scores are shown with one decimal place: 10 + 20 gives "30.0".
        Host.until(() -> "30.0".equals(text(score, R.id.tv_credit_score_count)));
        assertEquals(score.getString(R.string.credit_score_certificate_yes), text(score, R.id.tv_credit_score_certificate_state));

        score.findViewById(R.id.tv_credit_score_sign_state).performClick();
        // Signing in adds 1 (30 to 31). The sign button is then disabled, so it cannot be used
        // twice.
        Host.until(() -> "31.0".equals(text(score, R.id.tv_credit_score_count)));
        assertEquals(score.getString(R.string.credit_score_toast_sign), ShadowToast.getTextOfLatestToast());
        assertFalse(score.findViewById(R.id.tv_credit_score_sign_state).isEnabled());

        // a share that went through earns the share credit
        Host.run(1100);
        score.findViewById(R.id.tv_credit_score_share_state).performClick();
        Intent share = shadowOf(score).getNextStartedActivity();
        // Returning RESULT_OK from the share intent is what counts as a finished share. The score
        // then goes from 31 to 33, so a share earns 2.
        shadowOf(score).receiveResult(share, Activity.RESULT_OK, new Intent());
        Host.until(() -> "33.0".equals(text(score, R.id.tv_credit_score_count)));

        // the exchange text in the title bar
        TextView exchangeText = score.findViewById(R.id.tv_ex_navigation_right_text);
        assertEquals(score.getString(R.string.credit_score_exchange), exchangeText.getText().toString());
        exchangeText.performClick();
        Activity exchange = Host.next(score);
        assertEquals(CreditExchangeActivity.class, exchange.getClass());
        EditText input = exchange.findViewById(R.id.et_credit_exchange);
        View confirm = exchange.findViewById(R.id.tv_credit_exchange_confirm);
        input.setText("3");
        confirm.performClick();
        // An input of 3 is below the minimum of 5, so the exchange is refused before any request.
        assertEquals(exchange.getString(R.string.credit_exchange_toast_at_least_5), ShadowToast.getTextOfLatestToast());
        input.setText("50");
        confirm.performClick();
        assertEquals(exchange.getString(R.string.credit_exchange_toast_over_max), ShadowToast.getTextOfLatestToast());
        // An input of 50 is more than the 30 on hand, so the input is replaced with the 30
        // maximum.
        assertEquals("30", input.getText().toString());
        input.setText("17");
        confirm.performClick();
        assertEquals(exchange.getString(R.string.credit_exchange_toast_auto_change), ShadowToast.getTextOfLatestToast());
        // An input of 17 is corrected to 15 with the auto-change toast. The next tap then submits
        // 15 unchanged.
        assertEquals("15", input.getText().toString());
        confirm.performClick();
        Host.until(exchange::isFinishing);
        Activity success = Host.next(exchange);
        assertEquals(ExchangeSuccessActivity.class, success.getClass());
        // Exchanging 15 credits gives 3 good ratings, which is 5 credits each and matches the
        // minimum of 5.
        assertTrue(Host.texts(success).contains(success.getString(R.string.exchange_success_message, 3)));
        success.findViewById(R.id.tv_exchange_success_get_order).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        Activity after = Host.launch(CreditScoreActivity.class);
        // A newly launched score page loads the total again from the backend: 33 - 15 = 18.
        Host.until(() -> "18.0".equals(text(after, R.id.tv_credit_score_count)));
    }

    @Test
    public void tapsBeforeTheUserLoadsOpenNothing() {
        Host.login();
        CenterTabTest.centerTab();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the user info request fails, so the score page never gets a
        // loaded user.
        shadowOf(cm).setActiveNetworkInfo(null); // the user info request fails
        Activity score = Host.launch(CreditScoreActivity.class);
        score.findViewById(R.id.tv_ex_navigation_right_text).performClick();
        score.findViewById(R.id.tv_credit_score_certificate_state).performClick();
        // Both taps need the loaded user. With the request failed, neither tap starts an activity,
        // and the queue stays empty.
        assertNull(shadowOf(score).getNextStartedActivity());
    }

    @Test
    public void exchangeRefusedByTheServiceShowsTheFailure() {
        Host.login();
        CenterTabTest.centerTab();
        Activity starter = Host.launch(Activity.class);
        // Passing 100 as the total lets 50 pass the local maximum check, so the request reaches
        // the service, which refuses it.
        CreditExchangeActivity.start(starter, "100"); // a stale total: the service holds only 30
        Activity exchange = Host.next(starter);
        ((EditText) exchange.findViewById(R.id.et_credit_exchange)).setText("50");
        exchange.findViewById(R.id.tv_credit_exchange_confirm).performClick();
        Host.until(() -> exchange.getString(R.string.credit_exchange_toast_fail).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the exchange page stays open, so the user can try again.
        assertFalse(exchange.isFinishing());
    }
}
