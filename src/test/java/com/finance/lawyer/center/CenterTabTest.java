/*
 * Robolectric tests of the center tab on the home screen. centerTab launches HomeActivity on tab
 * index 2 and waits for the config to load. center finds the CenterFragment's view among the
 * attached support fragments. Both helpers are also used by the other center tests. One test logs
 * in, has the backend reject the review, checks the card, and checks that the card opens the
 * profile in edit mode. The other test stays logged out and checks the login card, the portrait
 * tap and the service dialog.
 */
package com.finance.lawyer.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.account.activity.LoginActivity;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.center.activity.PersonalActivity;
import com.finance.lawyer.center.fragment.CenterFragment;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** CE1–CE3: the center tab's overview, the contact-service dialog and the name card. */
@RunWith(RobolectricTestRunner.class)
public class CenterTabTest {

    /** The home screen opened on the center tab, with the config loaded. */
    public static Activity centerTab() {
        // The tab is chosen through the "home_arg_tab_index" extra, and 2 selects the center tab.
        // MessageTest reads the same key back as 0 for the scramble tab.
        Activity home = Host.launch(HomeActivity.class, new Intent().putExtra("home_arg_tab_index", 2));
        // The service dialog reads its contact phone from this config singleton. The wait keeps
        // the dialog assertion from racing the config request.
        Host.until(() -> AppAdminUser.getInstance().getConfigInfo() != null);
        return home;
    }

    public static View center(Activity home) {
        // Searching by type finds the tab whatever its position or tag. If the fragment is not
        // attached, the AssertionError below fails the test with a plain message.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof CenterFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no center tab");
    }

    @Test
    public void overviewShowsTheLawyerAndOpensTheProfile() {
        String phone = Host.login();
        // The rejection reason is a distinct string that the tab can only show after loading this
        // reviewed user, so waiting for it proves the load finished.
        Host.backend().review(phone, false, "执业证照片不清晰");
        Activity home = centerTab();
        Host.until(() -> Host.texts(home).contains("执业证照片不清晰"));
        List<String> texts = Host.texts(home);
        assertTrue(texts.toString(), texts.contains("张律师"));
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.center_go_certificate_modify)));
        assertTrue(texts.toString(), texts.contains("2")); // the two review messages, unread
        // CE3: a rejected lawyer's card opens the profile in edit mode
        center(home).findViewById(R.id.rl_center_login).performClick();
        // Host.next hands back the activity that the card tap started from home.
        Activity personal = Host.next(home);
        assertEquals(PersonalActivity.class, personal.getClass());
        EditText name = personal.findViewById(R.id.et_personal_name_input);
        // The name field fills in after a request, so the test polls for the fixture name instead
        // of asserting at once.
        Host.until(() -> name.getText().toString().equals("张律师"));
        assertEquals(View.VISIBLE, personal.findViewById(R.id.tv_personal_submit).getVisibility());
        assertTrue(Host.texts(personal).contains(personal.getString(R.string.personal_auditing_not_pass)));
    }

    @Test
    public void loggedOutCardOpensLoginAndServiceDialogShowsContact() {
        Activity home = centerTab();
        View center = center(home);
        List<String> texts = Host.texts(center);
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.center_login)));
        // The credit number is hidden for a logged-out user, which is why GONE is expected.
        assertEquals(View.GONE, center.findViewById(R.id.tv_center_credit_number).getVisibility());
        // the default portrait the tab names by number, res://lawyer/2130837719
        assertEquals("default_portrait", home.getResources().getResourceEntryName(2130837719));
        center.findViewById(R.id.sdv_center_portrait).performClick();
        // getNextStartedActivity also removes the queued intent, so later checks on home start
        // from an empty queue.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // CE2: the nav's service icon
        center.findViewById(R.id.iv_ex_navigation_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String phoneLine = ((TextView) dialog.findViewById(R.id.tv_phone)).getText().toString();
        // This check relies on centerTab having waited for the config; otherwise getConfigInfo
        // could still be null.
        assertTrue(phoneLine, phoneLine.contains(AppAdminUser.getInstance().getConfigInfo().contact.phone));
        // The confirm button is expected to dismiss the dialog, which the next assertion confirms.
        dialog.findViewById(R.id.tv_service_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
    }
}
