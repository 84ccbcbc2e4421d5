/*
 * Exercises tab 0 of the home page, the list of orders to grab, against the shared backend. It
 * covers the rows for posted orders, the answer form reached from a text row, dialling from a
 * phone row, the busy path when another lawyer got there first, the certification gate with the
 * top bar, and the list filters. Each test logs in one or more lawyers and posts its own uniquely
 * tagged questions. It then drives the UI through Ui and reads started activities, toasts and
 * dialogs from Robolectric shadows.
 */
package com.finance.lawyer.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.center.activity.MessageCenterActivity;
import com.finance.lawyer.center.activity.PersonalActivity;
import com.finance.lawyer.consult.activity.AnswerActivity;
import com.finance.lawyer.consult.activity.FastDetailActivity;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.home.activity.MyAnswerActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Orders to grab on tab 0: the list, answering a text question, grabbing a phone order. */
@RunWith(RobolectricTestRunner.class)
public class ScrambleTest {

    /** C1, C4, C5: a posted question shows in the list, is answered, and the answer lands in my answers. */
    @Test
    public void answerPostedQuestion() {
        Host.login();
        String question = "房东不退押金怎么办 " + System.nanoTime();
        Host.backend().postConsult("王女士", 1, "D103", question, "38", false, null);
        HomeActivity home = Ui.home(0);
        View row = Ui.row(home, question);
        // A text order's row carries the client's text-consult label and shows the fee with two
        // decimals.
        assertNotNull(Ui.find(row, "王女士的图文咨询"));
        assertEquals("38.00元", ((TextView) row.findViewById(R.id.tv_consult_list_item_charge)).getText().toString());

        Ui.click(row, R.id.ll_consult_list_item_action_detail);
        // The detail start is taken off the queue here, so that Host.next below returns the answer
        // page.
        assertEquals(FastDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Ui.click(row, R.id.ll_consult_list_item_action_answer);
        AnswerActivity answer = (AnswerActivity) Host.next(home);
        assertTrue(Host.texts(answer).contains(question));
        EditText input = answer.findViewById(R.id.et_answer_input);
        // Four characters are under the minimum: submit keeps the form open, and the toast says an
        // answer needs at least 10 characters.
        input.setText("可以起诉");
        answer.findViewById(R.id.tv_answer_submit).performClick();
        assertEquals("回答至少10个字", ShadowToast.getTextOfLatestToast());

        input.setText("请保留租赁合同和转账记录，先发催告函，再向法院起诉要求返还押金。");
        answer.findViewById(R.id.tv_answer_submit).performClick();
        // A long enough answer closes the form with a success toast and opens the my-answers page,
        // where the answered row must appear.
        Host.until(answer::isFinishing);
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
        Activity mine = Host.next(answer);
        assertTrue(mine instanceof MyAnswerActivity);
        Ui.row(mine, question);
    }

    /** C6: grabbing a phone order dials the virtual number; an order another lawyer took gives the busy dialog and a reload. */
    @Test
    public void grabPhoneOrderAndBusy() {
        String first = Host.login();
        String question = "工资拖欠三个月 " + System.nanoTime();
        Host.backend().postConsult("李先生", 2, "D301", question, "50", false, null);
        String taken = "公司不给交社保 " + System.nanoTime();
        Host.backend().postConsult("赵先生", 2, "D301", taken, "60", false, null);
        HomeActivity home = Ui.home(0);
        View row = Ui.row(home, question);
        // A phone order's action reads as contact, and clicking it dials straight away without a
        // confirm dialog.
        assertNotNull(Ui.find(row, "去联系"));
        assertEquals("50.00元", ((TextView) row.findViewById(R.id.tv_consult_list_item_charge)).getText().toString());
        Ui.click(row, R.id.ll_consult_list_item_action_answer);
        Host.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dialled number must be a tel: URI of 170 followed by eight digits, eleven digits in
        // all.
        assertTrue(call.getData().toString().matches("tel:170\\d{8}"));

        // a second lawyer sees the other order, which the first lawyer then takes
        String second = Host.login();
        HomeActivity other = Ui.home(0);
        // The second lawyer's list row is captured now, before the first lawyer takes this order,
        // so it stays on screen as a stale row.
        View takenRow = Ui.row(other, taken);
        // The order the first lawyer already dialled is missing from the second lawyer's list.
        assertNull(Ui.find(other, question));
        Host.login(first);
        HomeActivity again = Ui.home(0);
        Ui.click(Ui.row(again, taken), R.id.ll_consult_list_item_action_answer);
        Host.until(() -> shadowOf(again).getNextStartedActivity() != null);
        Host.login(second);

        // Tapping the stale row brings up the busy dialog. Dismissing it reloads the list, so the
        // taken order disappears, and no activity is started, so nothing is dialled.
        Ui.click(takenRow, R.id.ll_consult_list_item_action_answer);
        Host.until(() -> Ui.dialogs("用户电话正忙").size() == 1);
        Dialog busy = Ui.dialogs("用户电话正忙").get(0);
        busy.findViewById(R.id.tv_i_known).performClick();
        Host.until(() -> Ui.find(other, taken) == null);
        assertFalse(busy.isShowing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    /** C2, C3: an uncertified lawyer gets the certification prompt instead of the list; the top bar shows the unread count and opens messages. */
    @Test
    public void certificationPromptAndTopBar() {
        String phone = Host.newPhone();
        // The false argument registers the lawyer as uncertified, so tab 0 shows the certification
        // prompt in place of the list.
        Host.backend().addLawyer(phone, "abc12345", "何律师", false);
        Host.login(phone);
        HomeActivity home = Ui.home(0);
        Host.until(() -> home.findViewById(R.id.fl_certificate_root).isShown());
        assertFalse(home.findViewById(R.id.fl_scramble_list_root).isShown());
        TextView go = home.findViewById(R.id.tv_scramble_certification_go);
        assertEquals("去认证", go.getText().toString());
        go.performClick();
        assertEquals(PersonalActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A rejected review with a reason changes the prompt's button on a fresh home page and
        // leaves one unread message, which the badge counts as "1".
        Host.backend().review(phone, false, "执业证照片不清晰");
        HomeActivity rejected = Ui.home(0);
        TextView check = rejected.findViewById(R.id.tv_scramble_certification_go);
        Host.until(() -> "查看认证".equals(check.getText().toString()));
        TextView badge = rejected.findViewById(R.id.tv_message_count);
        Host.until(badge::isShown);
        assertEquals("1", badge.getText().toString());
        rejected.findViewById(R.id.iv_top_service).performClick();
        // The service icon opens a dialog, and the message icon starts MessageCenterActivity.
        Host.until(() -> Ui.dialogs("客服电话：400-000-0000").size() == 1);
        rejected.findViewById(R.id.iv_top_message).performClick();
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(rejected).getNextStartedActivity().getComponent().getClassName());
    }

    /** C1 filters: a case type from the config and a consult type narrow the list the server returns. */
    @Test
    public void filtersNarrowTheList() {
        Host.login();
        // One suffix shared by both questions keeps them unique to this run.
        String tag = " " + System.nanoTime();
        String criminal = "被取保候审后能出国吗" + tag;
        Host.backend().postConsult("黄先生", 1, "D202", criminal, "28", false, null);
        String family = "彩礼能否要回" + tag;
        Host.backend().postConsult("罗女士", 2, "D101", family, "30", false, null);
        HomeActivity home = Ui.home(0);
        // Waiting for the phone order's row confirms that the unfiltered list has loaded before
        // any filter is applied.
        Ui.row(home, family);
        View panel = home.findViewById(R.id.fl_scramble_filter_container);

        // Picking a case type and then its subtype refilters the list: the other order drops out,
        // this one stays, and the filter bar now shows the chosen subtype as its label.
        Ui.clickText(home.findViewById(R.id.fv_scramble_filter), "案件类型");
        Ui.clickText(panel, "刑事");
        Ui.clickText(panel, "取保候审");
        Host.until(() -> Ui.find(home, family) == null);
        Ui.row(home, criminal);
        assertNotNull(Ui.find(home.findViewById(R.id.fv_scramble_filter), "取保候审"));

        Ui.clickText(home.findViewById(R.id.fv_scramble_filter), "咨询类型");
        // Restricting to phone consults drops the text-type order. That filter tab then reads as
        // the phone-consult label, so it is clicked by that label to go back to all consults, and
        // the row returns.
        Ui.clickText(panel, "电话咨询");
        Host.until(() -> Ui.find(home, criminal) == null);
        Ui.clickText(home.findViewById(R.id.fv_scramble_filter), "电话咨询");
        Ui.clickText(panel, "全部咨询");
        Ui.row(home, criminal);
    }
}
