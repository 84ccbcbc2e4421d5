/*
 * Tests of the message center, its lists and the lawyer ranking, using seeded backend data.
 * rowWith finds a RecyclerView child whose texts contain a string. opened taps such a row and
 * returns the class name of the activity it started. The first test seeds review messages and
 * consults, then checks the unread counts, paging of the system list, the read state, and where
 * consult rows lead. The second test seeds a finished, rated order and checks the ranking's counts
 * and its top row.
 */
package com.finance.lawyer.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.finance.lawyer.R;
import com.finance.lawyer.center.activity.LawyerRankActivity;
import com.finance.lawyer.center.activity.MessageCenterActivity;
import com.finance.lawyer.center.activity.MessageListActivity;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.home.activity.MyAnswerActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** CE9–CE11: the lawyer ranking, the message center and its lists. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Only attached children are searched, so the row must already be laid out. On a miss, the
     * error lists all texts found to help diagnosis.
     */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + Host.texts(list));
    }

    private static String opened(Activity list, String text) {
        // The list activity is expected to hold a RecyclerView with id recycler_view, and the tap
        // is expected to start an activity.
        rowWith(list.findViewById(R.id.recycler_view), text).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void messagesPageAndLeadToTheirScreens() {
        String phone = Host.login();
        for (int i = 0; i < 11; i++) {
            // Eleven approved reviews are seeded. Each one adds a system message, which is enough
            // to need a second page.
            Host.backend().review(phone, true, "");
        }
        // The consult carrying this lawyer's phone arrives as an exclusive question. The one with
        // null is open to all lawyers.
        Host.backend().postConsult("王女士", 1, "D101", "离婚后孩子抚养权归谁", "30", false, phone);
        Host.backend().postConsult("李先生", 1, "D302", "合同违约如何索赔", "20", false, null);
        Activity home = CenterTabTest.centerTab();
        // The tab's unread total of 14 is the 12 unread system messages the center later shows,
        // plus the 2 consults.
        Host.until(() -> Host.texts(home).contains("14"));
        CenterTabTest.center(home).findViewById(R.id.ll_center_message_center).performClick();
        Activity center = Host.next(home);
        assertEquals(MessageCenterActivity.class, center.getClass());
        RecyclerView rows = center.findViewById(R.id.rv_message_center_list);
        // The center list has three rows. The wait covers both the rows and the system row's count
        // of 12.
        Host.until(() -> rows.getChildCount() == 3 && Host.texts(rows).contains("12"));
        assertTrue(Host.texts(rows).toString(), Host.texts(rows).contains("2"));

        // the system list pages by ten, newest first
        rowWith(rows, center.getString(R.string.message_center_item_system)).performClick();
        Activity system = Host.next(center);
        RecyclerView list = system.findViewById(R.id.recycler_view);
        // The first page holds ten messages plus a footer row, which makes 11 items.
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10); // the footer comes into view and loads the next page
        // Bringing the footer into view loads the next page. The remaining two messages bring the
        // count to 13, footer included.
        Host.until(() -> list.getAdapter().getItemCount() == 13);
        List<String> texts = Host.texts(list);
        assertTrue(texts.toString(), texts.contains("您的律师认证已通过"));

        // read now: the center shows no unread system messages
        Activity again = Host.launch(MessageCenterActivity.class);
        RecyclerView rowsAgain = again.findViewById(R.id.rv_message_center_list);
        Host.until(() -> rowsAgain.getChildCount() == 3);
        assertTrue(Host.texts(rowWith(rowsAgain, again.getString(R.string.message_center_item_system)))
                .contains(again.getString(R.string.message_center_item_no_new)));

        // the consult list: an exclusive question opens my answers, an open one the scramble tab
        Activity consult = Host.launch(MessageListActivity.class, new Intent().putExtra(MessageListActivity.ARG_TYPE, "CONSULT"));
        RecyclerView consultList = consult.findViewById(R.id.recycler_view);
        Host.until(() -> consultList.getChildCount() >= 2);
        // The exclusive consult row opens the lawyer's answers screen.
        assertEquals(MyAnswerActivity.class.getName(), opened(consult, "王女士 向您发起了专属咨询"));
        rowWith(consultList, "有新的咨询待抢单：合同违约如何索赔").performClick();
        Intent scramble = shadowOf(consult).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), scramble.getComponent().getClassName());
        // The -1 default means that a missing tab extra fails the check instead of passing by
        // chance.
        assertEquals(0, scramble.getIntExtra("home_arg_tab_index", -1));
    }

    @Test
    public void rankingListsTheCertifiedLawyersWithMyCounts() {
        String phone = Host.login();
        // The order is finished and rated 5, 5, 5, so the lawyer has one rated order in the
        // ranking.
        String order = Host.backend().postConsult("赵女士", 1, "D201", "取保候审需要什么条件", "50", false, phone);
        Host.backend().finish(order);
        Host.backend().rate(order, 5, 5, 5, "很专业");
        Activity home = CenterTabTest.centerTab();
        // Waiting for the updated credit total shows the tab has reloaded the user after the
        // order.
        Host.until(() -> Host.texts(home).contains("32.0"));
        CenterTabTest.center(home).findViewById(R.id.ll_center_lawyer_rank).performClick();
        Activity rank = Host.next(home);
        assertEquals(LawyerRankActivity.class, rank.getClass());
        RecyclerView list = rank.findViewById(R.id.rv_rank_list);
        Host.until(() -> list.getChildCount() > 0);
        // Both "my stars" and this month's orders show 1, matching the single rated order.
        assertTrue(Host.texts(rank).toString(), Host.texts(rank).contains(rank.getString(R.string.rank_my_star, "1")));
        assertTrue(Host.texts(rank).contains(rank.getString(R.string.rank_month_order, "1")));
        // The fixture lawyer is expected in the first row of the ranking.
        assertTrue(Host.texts(list.getChildAt(0)).toString(), Host.texts(list.getChildAt(0)).contains("张律师"));
    }
}
