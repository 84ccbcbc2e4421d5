/*
 * Drives the chat screen end to end under Robolectric, with the lawyer acting in the app and the
 * client's side played by injecting messages through TIMManager.sendFromPeer. Most tests log in
 * through Host, post a consultation order to the backend and reach the chat from the order's
 * detail page. Helpers find rows in the message list, read and pick long-press menu items, write
 * small PNG files and pass ImagePreviewActivity results back to the chat by hand. The orderNo and
 * peer fields are filled by openChat, or directly by some tests, and must be set before any
 * assertion that looks up the peer's C2C conversation. Timed behaviour such as the countdown and
 * the pull-to-load refresh is driven by idling the main looper.
 */
package com.finance.lawyer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.chat.activity.ChatActivity;
import com.finance.lawyer.chat.activity.ImagePreviewActivity;
import com.finance.lawyer.chat.model.CustomMessage;
import com.finance.lawyer.consult.activity.FastDetailActivity;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.common.ImageTest;
import com.finance.lawyer.testsupport.Host;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;

/** Chat with a client over the IM stand-in (issue 7, CH1-CH9): the lawyer's side in the app, the client's through TIMManager.sendFromPeer. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Set per test; JUnit makes a new instance for each test, so no value carries over between
     * tests.
     */
    private String orderNo;
    /**
     * The client's IM identifier, read from the chat's "arg_identify" extra; it keys the C2C
     * conversation lookups and is the sender passed to sendFromPeer.
     */
    private String peer;

    /**
     * Defaults to consult method 1, the paid kind, whose countdown ch1 expects to start at 23 to
     * 24 hours.
     */
    private ChatActivity openChat(String client) {
        return openChat(client, 1);
    }

    /** A logged-in lawyer (Home inits IM) with an exclusive text order (status 4; 1 paid, 3 free) taps the order's chat on its detail. */
    private ChatActivity openChat(String client, int consultMethod) {
        // The returned phone is passed as the last argument of postConsult, linking the order to
        // the account that just logged in.
        String phone = Host.login();
        Activity home = Host.launch(HomeActivity.class);
        orderNo = Host.backend().postConsult(client, consultMethod, "D101", "借款不还怎么办", "20", false, phone);
        FastDetailActivity.start(home, orderNo, true);
        FastDetailActivity detail = (FastDetailActivity) Host.next(home);
        // The detail page loads the order asynchronously, so the test waits for the client's name
        // before tapping the chat entry.
        Host.until(() -> Host.texts(detail).contains(client));
        detail.answerRootLayout.performClick();
        // Host.next returns the activity the detail page started, here the chat opened by the tap.
        ChatActivity chat = (ChatActivity) Host.next(detail);
        peer = chat.getIntent().getStringExtra("arg_identify");
        // The status line is empty until the order state is known; returning earlier would let
        // callers assert on a countdown that has not started.
        Host.until(() -> chat.tvStatus.getText().length() > 0);
        return chat;
    }

    /**
     * Builds a message with a single text element, the shape the tests inject as client replies.
     */
    private static TIMMessage text(String s) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
        return message;
    }

    /**
     * Sets the text directly instead of simulating key presses; ch1 shows the send button still
     * becomes enabled afterwards.
     */
    private static void type(ChatActivity chat, String s) {
        ((TextView) chat.findViewById(R.id.et_chat_input)).setText(s);
    }

    /**
     * Uses Robolectric's checkedPerformClick, which fails if the button is not shown and enabled,
     * so every send also asserts that sending is allowed.
     */
    private static void send(ChatActivity chat) {
        View button = chat.findViewById(R.id.tv_chat_input_send);
        shadowOf(button).checkedPerformClick();
    }

    /**
     * Polls through Host.until until the text appears anywhere in the list's rendered texts.
     */
    private static void waitFor(ChatActivity chat, String text) {
        Host.until(() -> Host.texts(chat.lvMessageList).contains(text));
    }

    /** The list row showing the given text (or, for null, the last row). */
    private static View row(ChatActivity chat, String text) {
        ListView list = chat.lvMessageList;
        // Idles the main looper first so pending adapter changes are laid out before the children
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Scans from the bottom, so the newest laid-out matching row wins; rows that are not laid
        // out as children are never found.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (text == null || Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Reached when no laid-out row matches, including a null text on an empty list.
        throw new AssertionError("no row " + text);
    }

    /** Long-presses a row and returns the titles of its context menu, choosing the given one when not null. */
    private static String longPress(View row, String choose) {
        // Clears Robolectric's dialog record so a menu left over from an earlier long-press is not
        // read; a row without a menu then returns "".
        ShadowDialog.reset();
        row.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        if (menu == null) {
            return "";
        }
        ListView items = menu.getListView();
        StringBuilder titles = new StringBuilder();
        // Collects every title, space-separated, even after a click, so an image row yields "撤回
        // 保存" while "保存" is also chosen.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            String title = items.getAdapter().getItem(i).toString();
            titles.append(title).append(' ');
            if (title.equals(choose)) {
                // Clicks the matching item by position, with its id set to the same position, and
                // passes no view.
                items.performItemClick(null, i, i);
            }
        }
        // Lets the chosen action's posted work run before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
        return titles.toString().trim();
    }

    /**
     * Writes a 16 by 16 PNG into the cache dir, far below the 10 MB limit that ch4 checks.
     */
    private static File png(Context context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The preview screen that the chat opened for the given file: the user taps send, the chat gets the result. */
    private static void previewAndSend(ChatActivity chat) {
        // Takes the pending start-for-result from the chat and checks that it targets the preview
        // screen.
        ShadowActivity.IntentForResult forResult = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ImagePreviewActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the preview is
        // launched from the captured intent.
        ImagePreviewActivity preview = Host.launch(ImagePreviewActivity.class, forResult.intent);
        assertTrue(Host.texts(preview).toString(), Host.texts(preview).contains("图片预览"));
        preview.sendText.performClick();
        assertTrue(preview.isFinishing());
        // Delivers the preview's result code and data to the chat under the original intent, as
        // the framework would after the preview finishes.
        shadowOf(chat).receiveResult(forResult.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
    }

    /**
     * True when the right-hand bubble, used for the lawyer's own messages, is shown and holds
     * exactly one SimpleDraweeView, meaning the image rendered as a sent message.
     */
    private static boolean imageShownInOwnBubble(View row) {
        ViewGroup bubble = row.findViewById(R.id.fl_chat_message_right_bubble);
        return bubble.isShown() && bubble.getChildCount() == 1 && bubble.getChildAt(0) instanceof SimpleDraweeView;
    }

    /**
     * Covers opening an order's chat, the status line, the send button's enabled state, an
     * outgoing text on the right and the client's reply on the left.
     */
    @Test
    public void ch1_ch2_openOrderChatSendTextAndReceiveReply() {
        ChatActivity chat = openChat("王先生");
        assertTrue(Host.texts(chat).contains("王先生"));
        // The pattern accepts a remaining time of 23 or 24 hours followed by minutes and seconds,
        // allowing for time already spent before the check.
        assertTrue(chat.tvStatus.getText().toString(), chat.tvStatus.getText().toString().matches("咨询进行中，剩余 2[34]:\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, chat.cciChatInput.getVisibility());

        // An empty input cannot be sent: the send button is disabled until there is text.
        TextView sendButton = chat.findViewById(R.id.tv_chat_input_send);
        assertFalse(sendButton.isEnabled());
        type(chat, "您好，请说明借款金额");
        assertTrue(sendButton.isEnabled());
        send(chat);
        waitFor(chat, "您好，请说明借款金额");
        // After a send the input is cleared, which also disables the button again.
        assertEquals("", chat.cciChatInput.getText().toString());
        assertFalse(sendButton.isEnabled());
        assertEquals(View.VISIBLE, row(chat, "您好，请说明借款金额").findViewById(R.id.ll_chat_message_right).getVisibility());

        // The client's message is addressed to the logged-in lawyer's member id, the account the
        // chat is signed in as.
        TIMManager.sendFromPeer(peer, AppAdminUser.getInstance().getMemId(), text("五万元"));
        waitFor(chat, "五万元");
        View reply = row(chat, "五万元");
        assertEquals(View.VISIBLE, reply.findViewById(R.id.ll_chat_message_left).getVisibility());
        // Incoming rows also show the client's name from the order.
        assertTrue(Host.texts(reply).contains("王先生"));
    }

    /**
     * A chat opened while IM sign-in is refused must close itself and show the failure toast.
     */
    @Test
    public void ch1_imLoginRefusedClosesTheChat() {
        Host.login();
        // The order is posted with a null phone, and the chat is launched directly with extras
        // instead of through the detail page.
        orderNo = Host.backend().postConsult("孙女士", 1, "D101", "问题", "20", false, null);
        // The IM session has ended and the service refuses the stored sign.
        ChatManager.getInstance().logout();
        AppAdminUser.getInstance().setImUserSign("");
        // Runs pending work for 100 ms so the logout has settled before the chat starts its own
        // sign-in.
        Host.run(100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        // The same extras openChat relies on, with a fixed peer id and status 4 for an ongoing
        // order.
        intent.putExtra("arg_order_no", orderNo).putExtra("arg_identify", "U1").putExtra("arg_status", 4);
        ChatActivity chat = Host.launch(ChatActivity.class, intent);
        // Waits for the chat to finish itself before checking the toast it left.
        Host.until(chat::isFinishing);
        assertEquals("聊天登录失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A send tapped before sign-in completes must keep the typed text instead of dropping it.
     */
    @Test
    public void ch2_textTypedBeforeImSignInIsKeptUntilItCanGo() {
        String phone = Host.login();
        Host.launch(HomeActivity.class);
        orderNo = Host.backend().postConsult("蒋先生", 1, "D101", "借款不还怎么办", "20", false, phone);
        ChatManager.getInstance().logout();
        Host.run(100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("arg_order_no", orderNo).putExtra("arg_identify", "U1").putExtra("arg_status", 4);
        // The page is resumed and the IM sign-in it started has not answered yet.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).create().start().postCreate(null).resume();
        ChatActivity chat = controller.get();
        type(chat, "您好");
        // Plain performClick rather than send: the tap must be accepted by the view even though
        // the message does not go.
        chat.findViewById(R.id.tv_chat_input_send).performClick();
        assertEquals("您好", chat.cciChatInput.getText().toString());
        // Once the sign-in has answered, the text goes.
        controller.visible();
        // The second tap uses the text that was kept in the input.
        send(chat);
        waitFor(chat, "您好");
    }

    /**
     * Picking an emoji puts a face into the input as an image span, and sending it produces a face
     * element with the same index.
     */
    @Test
    public void ch3_emojiIsTypedAndSentAsFace() {
        ChatActivity chat = openChat("李先生");
        RecyclerView emojis = chat.findViewById(R.id.rv_emoji_list);
        assertEquals(View.GONE, emojis.getVisibility());
        // The emoji button toggles the emoji list; a second tap below hides it again.
        chat.findViewById(R.id.iv_chat_input_send_emoji).performClick();
        assertEquals(View.VISIBLE, emojis.getVisibility());
        // Lets the emoji adapter fill before its item count is checked.
        Host.run(100);
        assertTrue(emojis.getAdapter().getItemCount() > 2);
        // The item at position 2 is typed as the text "2" with one ImageSpan, and the sent
        // TIMFaceElem later reports index 2.
        emojis.getChildAt(2).performClick();
        Spanned typed = chat.cciChatInput.getText();
        assertEquals("2", typed.toString());
        assertEquals(1, typed.getSpans(0, typed.length(), ImageSpan.class).length);

        send(chat);
        waitFor(chat, "2");
        // The first child of the own-message bubble is the TextView that renders the face span.
        TextView shown = (TextView) ((ViewGroup) row(chat, "2").findViewById(R.id.fl_chat_message_right_bubble)).getChildAt(0);
        assertEquals(1, ((Spanned) shown.getText()).getSpans(0, 1, ImageSpan.class).length);
        // Reads the last message of the peer's C2C conversation to verify what actually went
        // through the IM SDK, not only what the list shows.
        TIMMessage sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getLastMsg();
        assertEquals(2, ((TIMFaceElem) sent.getElement(0)).getIndex());

        // A second tap on the emoji button goes back to the keyboard.
        chat.findViewById(R.id.iv_chat_input_send_emoji).performClick();
        assertEquals(View.GONE, emojis.getVisibility());
    }

    /**
     * Covers choosing an image from the album, sending it after preview, saving it from the menu
     * and the two refused-file cases.
     */
    @Test
    public void ch4_imageFromAlbumAndItsChecks() throws Exception {
        ChatActivity chat = openChat("赵女士");
        View more = chat.findViewById(R.id.ll_chat_more_root);
        chat.findViewById(R.id.iv_chat_input_send_plus).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());
        chat.findViewById(R.id.ll_chat_input_more_image).performClick();
        // The image entry starts a GET_CONTENT picker for images; its result is faked with a file
        // URI to a freshly written PNG.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File image = png(chat, "album.png");
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        previewAndSend(chat);
        // A null text makes row return the last laid-out row, where the new image should appear.
        Host.until(() -> imageShownInOwnBubble(row(chat, null)));
        TIMMessage sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getLastMsg();
        assertFalse(((TIMImageElem) sent.getElement(0)).getImageList().isEmpty());

        // The image the user long-presses can be saved.
        assertEquals("撤回 保存", longPress(row(chat, null), "保存"));
        Host.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // A file gone before sending, and one over 10 MB, are refused with a toast and not sent.
        int rows = chat.lvMessageList.getAdapter().getCount();
        // A result is fed to the chat directly under a preview intent, skipping the preview screen
        // and carrying only the "path" extra.
        Intent preview = new Intent(chat, ImagePreviewActivity.class);
        // gone.png is never written, so the path points at no file.
        shadowOf(chat).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("path", new File(chat.getCacheDir(), "gone.png").getPath()));
        assertEquals("文件不存在，发送失败", ShadowToast.getTextOfLatestToast());
        File big = new File(chat.getCacheDir(), "big.png");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 10 * 1024 * 1024 + 1 = 10485761 bytes, one byte over 10 MB; setLength sizes the file
            // without writing data.
            file.setLength(10 * 1024 * 1024 + 1);
        }
        shadowOf(chat).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("path", big.getPath()));
        assertEquals("文件过大，发送失败", ShadowToast.getTextOfLatestToast());
        // Gives any send time to happen before the row count is compared.
        Host.run(100);
        assertEquals(rows, chat.lvMessageList.getAdapter().getCount());
    }

    /**
     * Covers taking a photo through the device camera and sending it through the same preview step
     * as album images.
     */
    @Test
    public void ch5_photoFromCamera() throws Exception {
        ChatActivity chat = openChat("钱先生");
        // The device's camera app.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(chat.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(chat.getPackageManager()).addOrUpdateActivity(camera.activityInfo);
        // Installs ImageTest's media store provider, whose call method answers the scanFile
        // request for the captured file.
        ImageTest.album();

        chat.findViewById(R.id.iv_chat_input_send_plus).performClick();
        chat.findViewById(R.id.ll_chat_input_more_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The chat names the output file in EXTRA_OUTPUT; the test writes a PNG there as a camera
        // app would, then returns RESULT_OK with no data.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = png(chat, "shot.png");
        java.nio.file.Files.copy(shot.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);
        previewAndSend(chat);
        Host.until(() -> imageShownInOwnBubble(row(chat, null)));
    }

    /**
     * Reopening a long chat shows only the newest page, and pulling down at the top loads the
     * older messages.
     */
    @Test
    public void ch6_olderMessagesLoadAtTheTop() {
        ChatActivity chat = openChat("周先生");
        String user = AppAdminUser.getInstance().getMemId();
        // Twenty-five incoming messages numbered 1 to 25.
        for (int i = 1; i <= 25; i++) {
            TIMManager.sendFromPeer(peer, user, text("消息" + i));
        }
        waitFor(chat, "消息25");
        // Opened again, the chat shows the newest page of 20.
        Intent intent = chat.getIntent();
        // A new chat with the same intent loads from history, and the newest 20 are messages 6 to
        // 25, so "消息5" is absent.
        ChatActivity again = Host.launch(ChatActivity.class, intent);
        Host.until(() -> again.lvMessageList.getAdapter().getCount() == 20);
        assertFalse(Host.texts(again.lvMessageList).contains("消息5"));

        // The user drags the list down to its top and lets go.
        ListView list = again.lvMessageList;
        // The drag starts at y 20 and moves down in 20 px steps from 40 to 5980, then to 6000 and
        // lifts, pulling the list past its top.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int y = 40; y < 6000; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 9000, MotionEvent.ACTION_MOVE, 50, 6000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 9000, MotionEvent.ACTION_UP, 50, 6000, 0));
        // Three seconds of looper time let the refresh and its loading run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 20 shown plus the older 5 gives 25 rows.
        Host.until(() -> again.lvMessageList.getAdapter().getCount() == 25);
        // Scrolls to the first row so the oldest message is laid out and can be read.
        list.setSelection(0);
        waitFor(again, "消息1");
    }

    /**
     * Covers a send that fails while offline, resending it from the menu, revoking it and the
     * absence of a menu on the client's rows.
     */
    @Test
    public void ch7_failedSendIsShownResentAndOwnMessageRevoked() {
        ChatActivity chat = openChat("吴女士");
        // The IM connection is lost: the message stays in the list marked as failed.
        TIMManager.getInstance().logout(null);
        type(chat, "请稍等");
        send(chat);
        waitFor(chat, "请稍等");
        Host.until(() -> row(chat, "请稍等").findViewById(R.id.iv_chat_message_error).getVisibility() == View.VISIBLE);

        // Back online, the long-press menu resends it.
        ChatManager.getInstance().login(AppAdminUser.getInstance().getMemId(), AppAdminUser.getInstance().getImUserSign());
        Host.until(() -> ChatManager.getInstance().isLoggedIn());
        // A failed message's menu holds only "重新发送".
        assertEquals("重新发送", longPress(row(chat, "请稍等"), "重新发送"));
        Host.until(() -> row(chat, "请稍等").findViewById(R.id.iv_chat_message_error).getVisibility() == View.GONE);
        // The resend reuses the failed row rather than adding a second one.
        assertEquals(1, chat.lvMessageList.getAdapter().getCount());
        assertEquals("请稍等", ((TIMTextElem) TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getLastMsg().getElement(0)).getText());

        // Its own message can be revoked; the client's reply has no menu.
        assertEquals("撤回", longPress(row(chat, "请稍等"), "撤回"));
        waitFor(chat, "你撤回了一条消息");
        assertFalse(Host.texts(chat.lvMessageList).contains("请稍等"));
        TIMManager.sendFromPeer(peer, AppAdminUser.getInstance().getMemId(), text("好的"));
        waitFor(chat, "好的");
        // The client's row opens no dialog, so longPress returns an empty title string.
        assertEquals("", longPress(row(chat, "好的"), null));
    }

    /**
     * Covers typing notices, unread counts, the draft kept across closing and the order reloaded
     * on return.
     */
    @Test
    public void ch8_draftReadStateTypingAndOrderReload() {
        String phone = Host.login();
        Activity home = Host.launch(HomeActivity.class);
        orderNo = Host.backend().postConsult("郑先生", 1, "D101", "问题", "20", false, phone);
        FastDetailActivity.start(home, orderNo, true);
        FastDetailActivity detail = (FastDetailActivity) Host.next(home);
        Host.until(() -> Host.texts(detail).contains("郑先生"));
        detail.answerRootLayout.performClick();
        // The intent is taken without launching, so the test owns the controller and can pause,
        // stop and restart the chat itself.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = controller.get();
        peer = intent.getStringExtra("arg_identify");
        Host.until(() -> chat.tvStatus.getText().length() > 0);

        // A typing notice from the client is not shown; its message is, unread until the page pauses.
        TIMManager.sendFromPeer(peer, AppAdminUser.getInstance().getMemId(), new CustomMessage(CustomMessage.Type.TYPING).getMessage());
        TIMManager.sendFromPeer(peer, AppAdminUser.getInstance().getMemId(), text("在吗"));
        waitFor(chat, "在吗");
        assertEquals(1, chat.lvMessageList.getAdapter().getCount());
        // Two unread: the typing notice and the text.
        assertEquals(2, TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getUnreadMessageNum());
        type(chat, "草稿内容");
        // Pausing marks the conversation read and is the point where the typed draft must be kept.
        controller.pause();
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getUnreadMessageNum());

        // The client ends the consultation; coming back reloads the order: finished, no input.
        Host.backend().finish(orderNo);
        // Going back through stop, restart, start and resume makes the chat reload the order,
        // which is now finished.
        controller.stop().restart().start().resume();
        Host.until(() -> "咨询已结束".contentEquals(chat.tvStatus.getText()));
        assertEquals(View.GONE, chat.cciChatInput.getVisibility());
        // Two more seconds of looper time confirm no running countdown overwrites the ended
        // status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("咨询已结束", chat.tvStatus.getText().toString());
        // The first chat is fully destroyed before the same intent opens a new one.
        controller.pause().stop().destroy();

        // The draft is back in the input when the chat opens again.
        ChatActivity again = Host.launch(ChatActivity.class, intent);
        Host.until(() -> "草稿内容".contentEquals(again.cciChatInput.getText()));
    }

    /**
     * After the chat is destroyed its status text stays frozen, showing the countdown no longer
     * ticks.
     */
    @Test
    public void ch8_closedChatStopsItsCountdown() {
        Intent intent = openChat("韩先生").getIntent();
        // A second chat on the same intent, under a controller so it can be destroyed.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        TextView status = controller.get().tvStatus;
        Host.until(() -> status.getText().length() > 0);
        controller.pause().stop().destroy();
        String shown = status.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, status.getText().toString());
    }

    /**
     * When a free consultation's countdown reaches zero, the chat shows it ended and hides the
     * input.
     */
    @Test
    public void ch8_countdownEndFinishesTheChat() {
        // A free consultation runs for 6 hours.
        ChatActivity chat = openChat("冯女士", 3);
        // Six hours minus the seconds already spent shows as 05: in the hour field.
        assertTrue(chat.tvStatus.getText().toString(), chat.tvStatus.getText().toString().startsWith("咨询进行中，剩余 05:"));
        assertEquals(View.VISIBLE, chat.cciChatInput.getVisibility());
        // Idling the looper for six hours runs the countdown to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(6));
        Host.until(() -> "咨询已结束".contentEquals(chat.tvStatus.getText()));
        assertEquals(View.GONE, chat.cciChatInput.getVisibility());
    }

    /**
     * IM sign-in follows app login and logout, and a message arriving while signed out raises a
     * notification.
     */
    @Test
    public void ch9_imSignInFollowsTheAppAndOfflineMessagesNotify() {
        Host.login();
        Host.launch(HomeActivity.class);
        Host.until(() -> ChatManager.getInstance().isLoggedIn());
        String user = AppAdminUser.getInstance().getMemId();
        // The SDK's login user is the app's member id.
        assertEquals(user, TIMManager.getInstance().getLoginUser());

        AppAdminUser.getInstance().logout();
        Host.run(100);
        assertFalse(ChatManager.getInstance().isLoggedIn());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        // A message from an unrelated peer "U9", sent after logout, is the one expected to post
        // the single notification.
        TIMManager.sendFromPeer("U9", user, text("律师您好"));
        Host.run(100);
        assertEquals(1, shadowOf(notifications).size());
    }
}
