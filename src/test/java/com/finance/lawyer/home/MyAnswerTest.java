/*
 * Covers the workstation's my-answers lists for text and phone orders. Each test first sets up
 * orders in known states on the backend: answered and waiting, underway with this lawyer, finished
 * and rated, or grabbed and called. It then opens a list from tab 1 of home and checks each row's
 * status label and where its actions lead. started reads each started page and takes it off
 * Robolectric's queue, so every action check sees only the page that its own click started.
 */
package com.finance.lawyer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.finance.lawyer.R;
import com.finance.lawyer.chat.activity.ChatActivity;
import com.finance.lawyer.consult.Ui;
import com.finance.lawyer.consult.activity.AnswerActivity;
import com.finance.lawyer.consult.activity.ClientCommentActivity;
import com.finance.lawyer.consult.activity.DialDetailActivity;
import com.finance.lawyer.consult.activity.FastDetailActivity;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My answers, text and phone, opened from the workstation. */
@RunWith(RobolectricTestRunner.class)
public class MyAnswerTest {

    /**
     * Opens home on the workstation tab, clicks the given block and returns the page it starts.
     */
    private static Activity open(int block) {
        HomeActivity home = Ui.home(1);
        home.findViewById(block).performClick();
        return Host.next(home);
    }

    /**
     * Reading the next started intent also removes it, so back-to-back action checks each see
     * their own start.
     */
    private static String started(Activity page) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    /** H11, H12: text answers page by page, filtered by status, with the row actions of each status. */
    @Test
    public void fastAnswersPagedAndFiltered() {
        String phone = Host.login();
        String tag = " " + System.nanoTime();
        String waiting = "等待选择的咨询" + tag;
        String waitingNo = Host.backend().postConsult("马先生", 1, "D301", waiting, "28", false, null);
        HomeActivity home = Ui.home(0);
        // The waiting order is answered through a form started directly, and the my-answers page
        // that a successful answer starts is taken off the queue.
        AnswerActivity.start(home, waitingNo, null, "马先生", "", "28", "", waiting);
        AnswerActivity answer = (AnswerActivity) Host.next(home);
        ((EditText) answer.findViewById(R.id.et_answer_input)).setText("加班费可以按劳动合同约定的工资基数计算。");
        answer.findViewById(R.id.tv_answer_submit).performClick();
        Host.until(answer::isFinishing);
        shadowOf(answer).getNextStartedActivity();
        // Orders posted with this lawyer's phone are already underway with this lawyer, as the row
        // label for the loop's last question confirms below.
        Host.backend().postConsult("孙先生", 1, "D201", "最早的咨询" + tag, "28", false, phone);
        // With the waiting order, these loop orders and the finished one below, thirteen orders
        // belong to this lawyer. The waiting one was posted first of all.
        for (int i = 0; i < 10; i++) {
            Host.backend().postConsult("客户" + i, 1, "D202", "第" + i + "个问题" + tag, "28", false, phone);
        }
        String done = "已经结束的咨询" + tag;
        String doneNo = Host.backend().postConsult("钱女士", 1, "D102", done, "38", false, phone);
        // Finished and then rated, so its row offers both the chat and the comment.
        Host.backend().finish(doneNo);
        Host.backend().rate(doneNo, 4, 4, 4, "很耐心");

        Activity page = open(R.id.ll_workstation_fast_root);
        View doneRow = Ui.row(page, done);
        assertNotNull(Ui.find(doneRow, "已结束"));
        Ui.click(doneRow, R.id.ll_fast_list_action_check_chat);
        assertEquals(ChatActivity.class.getName(), started(page));
        Ui.click(doneRow, R.id.ll_fast_list_action_check_comment);
        assertEquals(ClientCommentActivity.class.getName(), started(page));

        // The last question from the loop is underway, and its row offers continuing the chat.
        View underway = Ui.row(page, "第9个问题" + tag);
        assertNotNull(Ui.find(underway, "进行中"));
        Ui.click(underway, R.id.ll_fast_list_action_continue_chat);
        assertEquals(ChatActivity.class.getName(), started(page));

        RecyclerView recycler = (RecyclerView) underway.getParent();
        // The waiting order, answered before all the others were posted, is expected to be absent
        // at first.
        assertNull(Ui.find(page, waiting));
        // Each pass scrolls to the current last item, which can bring in more rows, until the
        // waiting order's row shows.
        Host.until(() -> {
            recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
            return Ui.find(page, waiting) != null;
        });
        View waitingRow = Ui.row(page, waiting);
        assertNotNull(Ui.find(waitingRow, "待选择"));
        Ui.click(waitingRow, R.id.ll_fast_list_action_check_detail);
        assertEquals(FastDetailActivity.class.getName(), started(page));

        // Filtering the status to finished removes the underway rows and keeps the finished one.
        Ui.clickText(page.findViewById(R.id.fv_my_answer_filter), "状态");
        View panel = page.findViewById(R.id.fl_my_answer_filter_container);
        Ui.clickText(panel, "已结束");
        Host.until(() -> Ui.find(page, "第9个问题" + tag) == null);
        Ui.row(page, done);
    }

    /** H13, H14: a phone answer waiting for a reply calls the client through the confirm dialog; a finished one opens its comment and detail. */
    @Test
    public void dialAnswersCallAndOpen() {
        String phone = Host.login();
        String waiting = "邻居噪音扰民 " + System.nanoTime();
        // Posted with this lawyer's phone, this phone order waits for a reply, and its row offers
        // dialling.
        Host.backend().postConsult("郑先生", 2, "D103", waiting, "30", false, phone);
        String ended = "合同违约金过高 " + System.nanoTime();
        String endedNo = Host.backend().postConsult("冯女士", 2, "D302", ended, "30", false, null);
        HomeActivity home = Ui.home(0);
        // The other phone order is grabbed from the list, and the wait consumes its dial intent.
        // The backend then records a 200-second call and finishes and rates the order.
        Ui.click(Ui.row(home, ended), R.id.ll_consult_list_item_action_answer);
        Host.until(() -> shadowOf(home).getNextStartedActivity() != null);
        Host.backend().callEnded(endedNo, 200);
        Host.backend().finish(endedNo);
        Host.backend().rate(endedNo, 3, 3, 3, "一般般");

        Activity page = open(R.id.ll_workstation_dial_root);
        View row = Ui.row(page, "郑先生的电话咨询");
        assertNotNull(Ui.find(row, "待回复"));
        // Dialling from the row goes through the same confirm dialog as the phone detail page;
        // only confirming sends ACTION_DIAL.
        Ui.click(row, R.id.tv_dial_list_item_dial);
        Host.until(() -> Ui.dialogs("确定拨打 郑先生 吗？").size() == 1);
        Dialog call = Ui.dialogs("确定拨打 郑先生 吗？").get(0);
        call.findViewById(R.id.tv_dial_detail_call_confirm).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        View endedRow = Ui.row(page, "冯女士的电话咨询");
        assertNotNull(Ui.find(endedRow, "已结束"));
        // 200 seconds show as 4 minutes, rounded up to whole minutes, just as 61 seconds become 2
        // in DetailTest.
        assertNotNull(Ui.find(endedRow, "通话4分钟"));
        Ui.click(endedRow, R.id.ll_dial_list_action_check_comment);
        ClientCommentActivity comment = (ClientCommentActivity) Host.next(page);
        Host.until(() -> Ui.find(comment, "一般般") != null);
        // Check detail opens a DialDetailActivity, which has to load the order and show its
        // question.
        Ui.click(endedRow, R.id.ll_dial_list_action_check_detail);
        Activity detail = Host.next(page);
        assertEquals(DialDetailActivity.class, detail.getClass());
        Host.until(() -> Ui.find(detail, ended) != null);
    }
}
