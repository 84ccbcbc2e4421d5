package com.finance.lawyer.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseAccountActivity;
import com.finance.lawyer.center.bean.UserInfo;
import com.finance.lawyer.center.model.CenterModel;
import com.finance.lawyer.chat.ChatManager;
import com.finance.lawyer.chat.adapter.ChatAdapter;
import com.finance.lawyer.chat.model.CustomMessage;
import com.finance.lawyer.chat.model.ImageMessage;
import com.finance.lawyer.chat.model.Message;
import com.finance.lawyer.chat.model.MessageFactory;
import com.finance.lawyer.chat.model.TextMessage;
import com.finance.lawyer.chat.util.FileUtil;
import com.finance.lawyer.chat.util.MediaUtil;
import com.finance.lawyer.chat.widget.CustomChatInput;
import com.finance.lawyer.common.util.Utils;
import com.finance.lawyer.consult.bean.ApiOrderDetailInfo;
import com.finance.lawyer.consult.helper.ConsultTimerHelper;
import com.finance.lawyer.consult.model.OrderDetailModel;
import com.finance.lawyer.request.BaseModel;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.im.presenter.ChatPresenter;
import com.eldavan.lib.im.viewfeature.ChatView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class ChatActivity extends XyBaseAccountActivity implements ChatView {
    /**
     * Request codes that onActivityResult uses to tell the gallery pick, the preview screen and
     * the camera capture apart.
     */
    private static final int REQUEST_PICK_IMAGE = 161;
    private static final int REQUEST_PREVIEW_IMAGE = 162;
    private static final int REQUEST_CAPTURE_IMAGE = 163;

    /**
     * Intent extra keys shared by start() and initData().
     */
    private static final String EXTRA_ORDER_NO = "arg_order_no";
    private static final String EXTRA_IDENTIFY = "arg_identify";
    private static final String EXTRA_STATUS = "arg_status";
    private static final String EXTRA_USER_ID = "arg_user_id";
    private static final String EXTRA_USER_NAME = "arg_user_name";
    private static final String EXTRA_USER_URL = "arg_user_url";

    @ViewInject(R.id.tv_chat_status)
    public TextView tvStatus;
    @ViewInject(R.id.lv_chat_message_list)
    public ListView lvMessageList;
    @ViewInject(R.id.cci_chat_input)
    public CustomChatInput cciChatInput;

    /**
     * Both models are registered in addModels; update tells their results apart by comparing
     * references.
     */
    private OrderDetailModel orderDetailModel;
    private CenterModel centerModel;
    private ApiOrderDetailInfo.ConsultDetail consultDetail;
    private UserInfo userInfo;

    /**
     * Countdown for an ongoing consultation; it is stopped and replaced on every status reload.
     */
    private ConsultTimerHelper timerHelper;
    private ChatAdapter adapter;
    /**
     * Stays null until the IM session is available; callbacks that send, save drafts or stop check
     * for null first.
     */
    private ChatPresenter presenter;

    /**
     * These defaults are overwritten in initData. getStringExtra returns null for a missing
     * extra.
     */
    private String orderNo = "";
    private String identify = "";
    private String userId = "";
    private String userName = "";
    private String userUrl = "";
    private int status;
    /**
     * Set once the countdown finishes; from then on each reload shows the order as finished.
     */
    private boolean timeEnded = false;
    /**
     * File URI of the camera output, set in sendPhoto and read when the capture result returns.
     */
    private Uri imageUri;
    /**
     * Shared by reference with the adapter: newer messages are appended at the end and older pages
     * are inserted at index 0.
     */
    private List<Message> messages = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
            super.handleMessage(message);
        }
    };

    private Runnable typingRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    public static void start(Activity activity, String orderNo, String identify, int status, String userId, String userName, String userUrl) {
        // Nothing starts when activity is null or identify is empty, because identify names the
        // conversation peer given to ChatPresenter.
        if (activity == null || TextUtils.isEmpty(identify)) return;
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(EXTRA_ORDER_NO, orderNo);
        intent.putExtra(EXTRA_IDENTIFY, identify);
        intent.putExtra(EXTRA_STATUS, status);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_USER_URL, userUrl);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void addModels(List<BaseModel> list) {
        super.addModels(list);
        centerModel = new CenterModel();
        orderDetailModel = new OrderDetailModel();
        list.add(centerModel);
        list.add(orderDetailModel);
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);
        orderNo = intent.getStringExtra(EXTRA_ORDER_NO);
        identify = intent.getStringExtra(EXTRA_IDENTIFY);
        // Status falls back to 5 when the extra is missing.
        status = intent.getIntExtra(EXTRA_STATUS, 5);
        userId = intent.getStringExtra(EXTRA_USER_ID);
        userName = intent.getStringExtra(EXTRA_USER_NAME);
        userUrl = intent.getStringExtra(EXTRA_USER_URL);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        // Keeps the soft keyboard hidden when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        cciChatInput.setChatView(this);

        // The adapter holds the same messages list, so changes to it appear after
        // notifyDataSetChanged.
        adapter = new ChatAdapter(this, R.layout.item_chat_message, messages);
        navigation.setTitle(userName);
        adapter.setOtherUser(userName, userUrl);
        lvMessageList.setAdapter(adapter);
        // With normal transcript mode the list jumps to new items only if the last item was
        // already visible.
        lvMessageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        lvMessageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //点击消息区域，收起聊天区域所有功能面板
                        cciChatInput.setInputMode(CustomChatInput.InputMode.NONE);
                        break;
                }
                // Returning false lets the list still handle the touch for scrolling and the long
                // press that opens the context menu.
                return false;
            }
        });

        lvMessageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Latest first visible position from onScroll, read when scrolling stops.
            private int firstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //若第一帧可视，则需要加载下一页
                if (scrollState == SCROLL_STATE_IDLE && firstVisibleItem == 0) {
                    // The oldest loaded message is the anchor for the next page, or null when
                    // nothing is loaded yet.
                    presenter.loadMessages(messages.size() > 0 ? messages.get(0).getMessage() : null);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
            }
        });

        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(lvMessageList);
        // Without a session, the app logs in with the stored member id and IM signature; the
        // presenter is created only on success, and a failure shows a toast and closes the page.
        if (!ChatManager.getInstance().isLoggedIn()) {
            ChatManager.getInstance().loginWithCallback(AppAdminUser.getInstance().getMemId(), AppAdminUser.getInstance().getImUserSign(), new TIMCallBack() {
                @Override
                public void onSuccess() {
                    // ChatActivity.this is needed because this code runs inside the anonymous
                    // callback.
                    presenter = new ChatPresenter(ChatActivity.this, ChatActivity.this.identify, TIMConversationType.C2C);
                    presenter.start();
                }

                @Override
                public void onError(int code, String desc) {
                    ExToastUtils.show(R.string.chat_toast_login_fail);
                    closePage();
                }
            });
        }
        else {
            presenter = new ChatPresenter(this, identify, TIMConversationType.C2C);
            presenter.start();
        }
    }

    @Override
    protected void initData() {
        // onRestart also calls loadChatData, so coming back to the page refreshes the order status and
        // avatar.
        loadChatData();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Non-empty input is saved as a draft; empty input saves null, before readMessages is
        // called.
        if (presenter != null) {
            if(cciChatInput.getText().length() > 0) {
                TextMessage message = new TextMessage(cciChatInput.getText());
                presenter.saveDraft(message.getMessage());
            } else {
                presenter.saveDraft(null);
            }

            presenter.readMessages();
        }

        // Stops any media that MediaUtil is playing when the page leaves the foreground.
        MediaUtil.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            // Stopping the presenter, the timer and all handler callbacks leaves nothing to call
            // back into the destroyed page.
            presenter.stop();
        }
        if (timerHelper != null) timerHelper.stop();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadChatData();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // hideLoading here pairs with the showLoading in loadChatData.
        if (orderDetailModel == observable) {
            hideLoading();

            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
            // A failed request or missing data shows the no-network page instead of the status.
            if (updateInfo.success && updateInfo.data != null) {
                consultDetail = ((ApiOrderDetailInfo) updateInfo.data).consultOrderInfo;
                updateConsultStatus();
            }
            else {
                showNoNetworkPage();
            }
        }
        else if (centerModel == observable) {
            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
            if (updateInfo.success && updateInfo.data != null) {
                userInfo = (UserInfo) updateInfo.data;
                // Caching the user in AppAdminUser lets the next loadChatData skip this request.
                AppAdminUser.getInstance().setUserInfo(userInfo);
                adapter.setSelfAvatar(userInfo.userImageUrl);
            }
        }
    }

    /**
     * Called from initData, onRestart and the end of the countdown. The order detail is always
     * reloaded, while user info is requested only when no cached copy exists.
     */
    private void loadChatData() {
        showLoading();
        orderDetailModel.loadDetail(orderNo);

        //加载当前用户信息
        userInfo = AppAdminUser.getInstance().getUserInfo();
        if (userInfo == null)
            centerModel.refresh();
        else
            adapter.setSelfAvatar(userInfo.userImageUrl);
    }

    /**
     * Status 4 starts a countdown and shows the input; status 5 shows the finished text and hides
     * the input; any other value only stops the old timer.
     */
    private void updateConsultStatus() {
        if (consultDetail != null) {
            // After the countdown ends the local status is forced to 5, so a server answer still
            // saying 4 is shown as finished.
            if (timeEnded) consultDetail.orderStatusForLawyer = 5;
            // The previous countdown stops on every reload; only status 4 starts a new one.
            if (timerHelper != null) timerHelper.stop();
            switch (consultDetail.orderStatusForLawyer) {
                case 4:
                    // A consultMethod of 3 is passed to the timer as a video consultation.
                    boolean isVideoConsult = consultDetail.consultMethod == 3;
                    // effectiveTime is parsed to milliseconds as the timer's reference time.
                    long effectiveMillis = Utils.parseDateTime(consultDetail.effectiveTime);
                    timerHelper = new ConsultTimerHelper(activity, tvStatus, R.string.chat_status_underway, effectiveMillis, isVideoConsult);
                    timerHelper.setOnTimeEndListener(new ConsultTimerHelper.OnTimeEndListener() {
                        @Override
                        public void onTimeEnd() {
                            // The flag is set before the reload, so the next updateConsultStatus
                            // takes the status 5 branch.
                            timeEnded = true;
                            loadChatData();
                        }
                    });
                    timerHelper.start();
                    cciChatInput.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    tvStatus.setText(R.string.chat_status_finish);
                    cciChatInput.setVisibility(View.GONE);
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // A picked image is resolved to a file path and sent through the preview screen
                // first; a null path is ignored in showImagePreview.
                if (resultCode == RESULT_OK && data != null)
                    showImagePreview(FileUtil.getFilePath(this, data.getData()));
                break;

            case REQUEST_PREVIEW_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The preview screen returns the chosen path and whether the original image
                    // should be sent.
                    boolean isOri = data.getBooleanExtra("isOri", false);
                    String path = data.getStringExtra("path");
                    File file = new File(path);
                    if (file.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decoding bounds only reads the image size without loading pixels;
                        // outWidth stays 0 when the file cannot be decoded.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        // The image is rejected here only when the file is both empty and
                        // undecodable.
                        if (file.length() == 0 && options.outWidth == 0) {
                            Toast.makeText(this, "文件不存在，发送失败", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The limit is 10 MiB, 10,485,760 bytes, so an 11,000,000-byte file is
                        // refused.
                        if (file.length() > 1024 * 1024 * 10) {
                            Toast.makeText(this, "文件过大，发送失败", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        Message message = new ImageMessage(path, isOri);
                        if (presenter != null) presenter.sendMessage(message.getMessage());
                    }
                    else {
                        Toast.makeText(this, "文件不存在，发送失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case REQUEST_CAPTURE_IMAGE:
                // imageUri is the file set in sendPhoto; the camera wrote its output there.
                if (resultCode == RESULT_OK && imageUri != null)
                    showImagePreview(imageUri.getPath());
                break;
        }
    }

    @Override
    public void showMessage(TIMMessage message) {
        // A null message only refreshes the list; messages MessageFactory cannot convert are
        // ignored.
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        Message chatMessage = MessageFactory.getMessage(message);
        if (chatMessage == null) {
            return;
        }

        if (chatMessage instanceof CustomMessage) {
            CustomMessage.Type type = ((CustomMessage) chatMessage).getType();
            switch (type) {
                // Each typing event cancels the pending runnable and schedules it again 3000 ms
                // later, so repeated events keep pushing it back.
                case TYPING:
                    //首先移除之前的监听
                    handler.removeCallbacks(typingRunnable);
                    handler.postDelayed(typingRunnable, 3000);
                    break;
            }
        }
        else {
            // The first message gets null for setHasTime; later ones get the message currently
            // last in the list.
            if (messages.size() == 0) {
                chatMessage.setHasTime(null);
            }
            else {
                chatMessage.setHasTime(messages.get(messages.size() - 1).getMessage());
            }
            messages.add(chatMessage);
            adapter.notifyDataSetChanged();
            // Scrolls to the newest item after appending.
            lvMessageList.setSelection(adapter.getCount() - 1);
        }
    }

    @Override
    public void showMessages(List<TIMMessage> timMessages) {
        // Counts the kept messages so the list can stay on the row that was first before this page
        // loaded.
        int position = 0;
        for (int i = 0; i < timMessages.size(); i++) {
            Message chatMessage = MessageFactory.getMessage(timMessages.get(i));
            // Unconvertible or deleted messages are skipped, and so are typing and invalid custom
            // messages.
            if (chatMessage == null || timMessages.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }

            if (chatMessage instanceof CustomMessage) {
                if (((CustomMessage) chatMessage).getType() == CustomMessage.Type.TYPING) {
                    continue;
                }
                if (((CustomMessage) chatMessage).getType() == CustomMessage.Type.INVALID) {
                    continue;
                }
            }
            position++;

            // Each kept message goes to index 0, so the last input element ends up on top;
            // setHasTime compares with the next input element, and the last element gets null.
            if (i != timMessages.size() - 1) {
                chatMessage.setHasTime(timMessages.get(i + 1));
                messages.add(0, chatMessage);
            }
            else {
                chatMessage.setHasTime(null);
                messages.add(0, chatMessage);
            }
        }
        adapter.notifyDataSetChanged();
        // With 20 messages kept, selection 20 is the row that was first before loading, so the
        // view does not jump.
        lvMessageList.setSelection(position);
    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {
        // Each message matching the revoked locator triggers a list refresh so its row is redrawn.
        for (Message msg : messages) {
            if (new TIMMessageExt(msg.getMessage()).checkEquals(locator)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void clearAllMessage() {
        // Only the backing list is cleared; the adapter is not notified here.
        messages.clear();
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        // A sent message is appended just like a received one.
        showMessage(message);
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        // The failed message is found by its unique id; code 80001 sets a description on it, and
        // any other code only refreshes the list.
        long id = message.getMsgUniqueId();
        for (Message msg : messages) {
            //找到了发送失败的消息
            if (msg.getMessage().getMsgUniqueId() == id) {
                switch (code) {
                    case 80001:
                        msg.setDesc("内容含有敏感词");
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void sendImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void sendPhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Runs only when some app can handle the capture intent; imageUri is replaced only when
        // FileUtil created a file.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File file = FileUtil.createFile(FileUtil.FileType.IMG);
            if (file != null) {
                imageUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        }
    }

    @Override
    public void sendText() {
        // The input is cleared after the message is handed to the presenter. Until the IM sign-in
        // has created the presenter, the text stays in the input.
        if (presenter == null) return;
        Message message = new TextMessage(cciChatInput.getText());
        presenter.sendMessage(message.getMessage());
        cciChatInput.setText("");
    }

    @Override
    public void sendFile() {

    }

    @Override
    public void startSendVoice() {

    }

    @Override
    public void endSendVoice() {

    }

    @Override
    public void sendVideo(String fileName) {

    }

    @Override
    public void cancelSendVoice() {

    }

    @Override
    public void sendTyping() {
        // Typing notices go out as online messages and need a presenter.
        if (presenter == null) return;
        Message message = new CustomMessage(CustomMessage.Type.TYPING);
        presenter.sendOnlineMessage(message.getMessage());
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        // The draft text is appended to whatever the input already holds.
        cciChatInput.getText().append(TextMessage.getString(draft.getElems(), this));
    }

    @Override
    public void videoAction() {
    }

    @Override
    public void showToast(String message) {
        ExToastUtils.show(message);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // info.position indexes messages directly, since the adapter is backed by that list.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Message message = messages.get(info.position);
        // Item ids: 1 resends a failed message, 3 revokes a message sent by this user, 2 saves an
        // image; resend and revoke never appear together.
        if (message.isSendFail()) {
            menu.add(0, 1, 0, "重新发送");
        } else if (message.getMessage().isSelf()) {
            menu.add(0, 3, 0, "撤回");
        }
        if (message instanceof ImageMessage) {
            menu.add(0, 2, 0, "保存");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final Message message = messages.get(info.position);
        switch (item.getItemId()) {
            case 1:
                // The failed entry is removed first; when the resend succeeds,
                // onSendMessageSuccess appends it again at the end.
                messages.remove(message);
                presenter.sendMessage(message.getMessage());
                break;
            case 2:
                message.save();
                break;
            case 3:
                presenter.revokeMessage(message.getMessage());
                break;
        }
        return super.onContextItemSelected(item);
    }

    private void showImagePreview(String path) {
        // A null path, for example an unresolved gallery URI, opens no preview.
        if (path == null) return;
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, REQUEST_PREVIEW_IMAGE);
    }
}
