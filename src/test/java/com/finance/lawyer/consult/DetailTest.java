/*
 * Drives the lawyer's order detail pages through Robolectric against the backend that Host gives,
 * moving each order from one state to the next with backend calls between page opens. Each state
 * is checked either on a freshly opened page, through open, or on the same page brought back
 * through its controller, through fast and back. This covers both the load on start and the reload
 * on return. Several lawyers share one backend and switch with Host.login, and questions carry
 * System.nanoTime so rows left by other tests can't match. A page started by one step must be
 * taken off the started-activity queue before the next step reads that queue.
 */
package com.finance.lawyer.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.chat.activity.ChatActivity;
import com.finance.lawyer.consult.activity.AnswerActivity;
import com.finance.lawyer.consult.activity.ClientCommentActivity;
import com.finance.lawyer.consult.activity.DialDetailActivity;
import com.finance.lawyer.consult.activity.FastDetailActivity;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Order details of both kinds through their states, and the client's comment. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Starts the detail page of the given kind, always as the lawyer's own order, and takes the
     * page that was started. It then waits until the name field has text, so callers see loaded
     * data rather than an empty layout.
     */
    private static Activity open(Activity from, String orderNo, boolean fast) {
        if (fast) {
            FastDetailActivity.start(from, orderNo, true);
        } else {
            DialDetailActivity.start(from, orderNo, true);
        }
        Activity page = Host.next(from);
        TextView name = page.findViewById(fast ? R.id.tv_fast_detail_name : R.id.tv_dial_detail_name);
        Host.until(() -> name.getText().length() > 0);
        return page;
    }

    /** A text question's detail opened from the given page, with its controller for leaving and coming back. */
    private static ActivityController<FastDetailActivity> fast(Activity from, String orderNo, boolean myOrder) {
        FastDetailActivity.start(from, orderNo, myOrder);
        // The intent that start queued is read back and passed to buildActivity, so the page gets
        // the same extras while the test keeps a controller; setup runs create, start and resume.
        return Robolectric.buildActivity(FastDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    /**
     * Walks a resumed page through pause, stop, restart, start and resume, as when the lawyer
     * leaves and returns. Whatever the page reloads on coming back then runs on the same instance.
     */
    private static void back(ActivityController<?> page) {
        page.pause().stop().restart().start().resume();
    }

    /**
     * Fills in and submits the answer form, then waits for the form to finish.
     */
    private static void answer(AnswerActivity page, String text) {
        ((EditText) page.findViewById(R.id.et_answer_input)).setText(text);
        page.findViewById(R.id.tv_answer_submit).performClick();
        Host.until(page::isFinishing);
        // A successful answer starts the my-answers page, as ScrambleTest checks. Taking it off
        // the queue here keeps later reads of the started-activity queue from returning it instead
        // of the page they expect.
        shadowOf(page).getNextStartedActivity();
    }

    /** C7, C8, C9, C12: a text question from open to answered, chosen, finished and rated; a lawyer not chosen is shut out. */
    @Test
    public void fastOrderThroughItsStates() {
        // The first login is the rival, who answers and is later not chosen; the second login is
        // the lawyer who goes on through every state.
        String rival = Host.login();
        String question = "离婚后孩子抚养权归谁 " + System.nanoTime();
        // Type 1 is the text consult that FastDetailActivity shows. A null last argument leaves
        // the order open to all lawyers, unlike finishedOrderStopsTheCountdown, which passes a
        // phone.
        String orderNo = Host.backend().postConsult("陈女士", 1, "D101", question, "58", false, null);
        Host.backend().addInfo(orderNo, "孩子今年五岁，一直由我照顾");
        HomeActivity rivalHome = Ui.home(0);
        // The rival answers from the list, so the order already holds another lawyer's answer
        // before the chosen lawyer opens it.
        Ui.click(Ui.row(rivalHome, question), R.id.ll_consult_list_item_action_answer);
        answer((AnswerActivity) Host.next(rivalHome), "建议先协商，协商不成可向法院起诉确定抚养权。");
        String phone = Host.login();
        HomeActivity home = Ui.home(0);
        Ui.click(Ui.row(home, question), R.id.ll_consult_list_item_action_detail);
        FastDetailActivity detail = (FastDetailActivity) Host.next(home);
        // Waits on a prefix, then checks the full text: a fee posted as "58" is shown with two
        // decimals, "58.00元".
        Host.until(() -> Ui.find(detail, "抢单咨询，收费58") != null);
        assertEquals("抢单咨询，收费58.00元", Ui.find(detail, "抢单咨询").getText().toString());
        assertNotNull(Ui.find(detail, "孩子今年五岁"));
        assertNotNull(Ui.find(detail, "去回答"));
        // The navigation right text, which later opens the client's comment, stays hidden until
        // the order has finished.
        assertFalse(detail.findViewById(R.id.tv_ex_navigation_right_text).isShown());

        detail.findViewById(R.id.ll_fast_detail_answer_root).performClick();
        AnswerActivity answer = (AnswerActivity) Host.next(detail);
        // While the input is still empty, the submit button is disabled.
        assertFalse(answer.findViewById(R.id.tv_answer_submit).isEnabled());
        answer(answer, "抚养权以有利于子女成长为原则，您长期照顾孩子较为有利。");

        // A fresh detail page opened after answering shows the waiting-for-choice state together
        // with this lawyer's own answer.
        Activity waiting = open(home, orderNo, true);
        Host.until(() -> Ui.find(waiting, "等待用户选择") != null);
        assertNotNull(Ui.find(waiting, "继续回答"));
        assertNotNull(Ui.find(waiting, "抚养权以有利于子女成长"));

        // Choosing this lawyer on the backend moves the order underway, and the answer area now
        // starts ChatActivity instead of the answer form.
        Host.backend().choose(orderNo, phone);
        Activity underway = open(home, orderNo, true);
        Host.until(() -> Ui.find(underway, "咨询进行中，剩余") != null);
        underway.findViewById(R.id.ll_fast_detail_answer_root).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(underway).getNextStartedActivity().getComponent().getClassName());

        Host.backend().finish(orderNo);
        // The scores 5, 4 and 3 are expected on the comment page as the three labels asserted
        // below, alongside the client's name and comment text.
        Host.backend().rate(orderNo, 5, 4, 3, "解答很专业");
        FastDetailActivity done = (FastDetailActivity) open(home, orderNo, true);
        Host.until(() -> Ui.find(done, "咨询已结束") != null);
        assertNotNull(Ui.find(done, "查看聊天"));
        assertTrue(done.findViewById(R.id.tv_ex_navigation_right_text).isShown());
        done.findViewById(R.id.tv_ex_navigation_right_text).performClick();
        ClientCommentActivity comment = (ClientCommentActivity) Host.next(done);
        Host.until(() -> Ui.find(comment, "解答很专业") != null);
        assertNotNull(Ui.find(comment, "陈女士"));
        assertNotNull(Ui.find(comment, "非常满意"));
        assertNotNull(Ui.find(comment, "满意"));
        assertNotNull(Ui.find(comment, "一般"));

        // Back as the rival and opening from tab 1, the order reports that another lawyer was
        // chosen, and the answer area is disabled.
        Host.login(rival);
        Activity notChosen = open(Ui.home(1), orderNo, true);
        Host.until(() -> Ui.find(notChosen, "用户已选择其他律师") != null);
        assertFalse(notChosen.findViewById(R.id.ll_fast_detail_answer_root).isEnabled());
    }

    /** C8: my answers, expanded, then a further answer: expanded again, they list it too. */
    @Test
    public void expandedAnswersShowAFurtherAnswer() {
        Host.login();
        String orderNo = Host.backend().postConsult("孔女士", 1, "D101", "合同到期不续签有补偿吗", "20", false, null);
        // myOrder is false here, and the controller is kept so that the same page instance can be
        // brought back after each answer.
        ActivityController<FastDetailActivity> page = fast(Ui.home(0), orderNo, false);
        FastDetailActivity detail = page.get();
        Host.until(() -> Ui.find(detail, "去回答") != null);
        // answerRootLayout is read as a field of the page; it is the same area that
        // fastOrderThroughItsStates clicks by id.
        detail.answerRootLayout.performClick();
        answer((AnswerActivity) Host.next(detail), "劳动合同到期不续签，用人单位应支付经济补偿。");
        // Coming back has to reload the page, which turns the answer action into the
        // continue-answering one.
        back(page);
        Host.until(() -> Ui.find(detail, "继续回答") != null);
        // The arrow expands the lawyer's answers before the further answer is given.
        detail.findViewById(R.id.fl_my_answer_arrow_root).performClick();
        detail.answerRootLayout.performClick();
        answer((AnswerActivity) Host.next(detail), "补偿按工作年限每满一年支付一个月工资。");
        back(page);
        // After the second return, the wait is for the header count to reach 2, which shows the
        // page reloaded with both answers. The arrow is then clicked again, and the newer answer
        // must be listed.
        Host.until(() -> Ui.find(detail, "其他律师回答（2）") != null);
        detail.findViewById(R.id.fl_my_answer_arrow_root).performClick();
        assertNotNull(Ui.find(detail, "补偿按工作年限"));
    }

    /** C9: an underway order found finished on coming back shows finished, not the countdown. */
    @Test
    public void finishedOrderStopsTheCountdown() {
        String phone = Host.login();
        // Passing the lawyer's phone as the last argument gives an order already with this lawyer,
        // which the detail shows as underway with a countdown.
        String orderNo = Host.backend().postConsult("钱先生", 1, "D101", "借款不还怎么办", "20", false, phone);
        ActivityController<FastDetailActivity> page = fast(Ui.home(1), orderNo, true);
        Host.until(() -> Ui.find(page.get(), "咨询进行中，剩余") != null);
        Host.backend().finish(orderNo);
        back(page);
        Host.until(() -> Ui.find(page.get(), "咨询已结束") != null);
        // Two seconds of main-looper time let any pending countdown tick run. The finished text
        // must survive that tick, so a timer left over from the underway state must not rewrite
        // the status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(Ui.find(page.get(), "咨询已结束"));
    }

    /** C10, C11, C6 busy: a phone order is called through the confirm dialog, then waits for pay, then ends rated; another lawyer gets the busy dialog. */
    @Test
    public void dialOrderThroughItsStates() {
        // rival is kept for the late-order part at the end; phone is the current lawyer until that
        // switch.
        String rival = Host.login();
        String phone = Host.login();
        String question = "交通事故对方全责不赔 " + System.nanoTime();
        // Type 2 is the phone consult that DialDetailActivity shows.
        String orderNo = Host.backend().postConsult("周先生", 2, "D302", question, "30", false, null);
        HomeActivity home = Ui.home(0);
        Ui.click(Ui.row(home, question), R.id.ll_consult_list_item_action_detail);
        DialDetailActivity detail = (DialDetailActivity) Host.next(home);
        Host.until(() -> Ui.find(detail, "请尽快联系用户，收费30") != null);
        // The fee uses the same two-decimal format as the text detail: "30" is shown as "30.00元".
        assertEquals("请尽快联系用户，收费30.00元", Ui.find(detail, "请尽快联系用户").getText().toString());
        assertTrue(detail.findViewById(R.id.ll_dial_detail_go_contact_root).isEnabled());

        detail.findViewById(R.id.ll_dial_detail_go_contact_root).performClick();
        // Contacting first raises a confirm dialog that names the client; only its confirm button
        // sends the ACTION_DIAL intent.
        Host.until(() -> Ui.dialogs("确定拨打 周先生 吗？").size() == 1);
        Ui.dialogs("确定拨打 周先生 吗？").get(0).findViewById(R.id.tv_dial_detail_call_confirm).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());

        // A 61-second call is expected to read as 2 minutes, so the duration is rounded up to
        // whole minutes. While the order waits for payment, the contact action is disabled.
        Host.backend().callEnded(orderNo, 61);
        Activity unpaid = open(home, orderNo, false);
        Host.until(() -> Ui.find(unpaid, "等待用户支付30") != null);
        assertNotNull(Ui.find(unpaid, "通话时长2分钟"));
        assertFalse(unpaid.findViewById(R.id.ll_dial_detail_go_contact_root).isEnabled());

        Host.backend().finish(orderNo);
        // An empty comment text shows the placeholder on the comment page, and scores of 2 are
        // expected to show the lowest label asserted.
        Host.backend().rate(orderNo, 2, 2, 2, "");
        DialDetailActivity done = (DialDetailActivity) open(home, orderNo, false);
        Host.until(() -> Ui.find(done, "咨询已结束") != null);
        done.findViewById(R.id.tv_ex_navigation_right_text).performClick();
        ClientCommentActivity comment = (ClientCommentActivity) Host.next(done);
        Host.until(() -> Ui.find(comment, "用户未填写评价") != null);
        assertNotNull(Ui.find(comment, "不满意"));

        // another lawyer held the order open while it was taken
        String late = "房屋漏水物业不管 " + System.nanoTime();
        // Both lawyers hold this order. The rival opens it first and keeps that page; then the
        // current lawyer opens it and taps contact, which claims it.
        String lateNo = Host.backend().postConsult("吴女士", 2, "D103", late, "40", false, null);
        Host.login(rival);
        DialDetailActivity stale = (DialDetailActivity) open(Ui.home(1), lateNo, false);
        Host.login(phone);
        DialDetailActivity taker = (DialDetailActivity) open(Ui.home(1), lateNo, false);
        taker.findViewById(R.id.ll_dial_detail_go_contact_root).performClick();
        Host.until(() -> Ui.dialogs("确定拨打 吴女士").size() == 1);
        Host.login(rival);
        // The rival's page still shows the order as open, so tapping contact now brings up the
        // busy dialog.
        stale.findViewById(R.id.ll_dial_detail_go_contact_root).performClick();
        Host.until(() -> Ui.dialogs("用户电话正忙").size() == 1);
        Dialog busy = Ui.dialogs("用户电话正忙").get(0);
        busy.findViewById(R.id.tv_i_known).performClick();
        // After the dismiss, half a second passes. The dialog must be closed, and the count of 1
        // shows that no second busy dialog was raised, since getShownDialogs still lists the
        // dismissed one.
        Host.run(500);
        assertFalse(busy.isShowing());
        assertEquals(1, Ui.dialogs("用户电话正忙").size());
    }
}
