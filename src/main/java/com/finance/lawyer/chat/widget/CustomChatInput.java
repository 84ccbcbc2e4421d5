/*
 * A chat input bar that switches between a keyboard text mode, an emoji list panel and a "more"
 * panel with image and photo actions, and passes send, typing, image and photo requests to the
 * ChatView set through setChatView. Every mode change goes through applyInputMode, which ignores a
 * request for the current mode and otherwise hides what the current mode showed before recording
 * and showing the new one. The send view is enabled only while the field holds text. The emoji
 * adapter is built lazily the first time the emoji panel opens.
 */
package com.finance.lawyer.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.chat.adapter.EmojiListAdapter;
import com.eldavan.lib.im.emoji.EmojiManager;
import com.eldavan.lib.im.viewfeature.ChatView;

public class CustomChatInput extends FrameLayout implements View.OnClickListener {
    /**
     * Receives every send, typing, image and photo request; setChatView must be called before the
     * user types or taps send, image or photo, since those paths call it without a null check.
     */
    private ChatView chatView;

    private EditText chatEditText;
    private ImageView sendEmojiButton;
    private ImageView sendPlusButton;
    private TextView sendTextView;

    private LinearLayout moreRootLayout;
    private LinearLayout moreImageLayout;
    private LinearLayout morePhotoLayout;

    private RecyclerView emojiListView;

    /**
     * Starts as NONE, so the first transition has nothing to hide. VOICE, VIDEO and NONE have no
     * branch in either switch, so entering them only hides whatever the previous mode showed.
     */
    private InputMode inputMode = InputMode.NONE;

    /**
     * Written by the text watcher on every change and used to enable or disable the send view.
     */
    private boolean hasText;
    /**
     * Set once loadEmojiList has attached an adapter, so reopening the emoji panel reuses that
     * adapter instead of building a new one.
     */
    private boolean emojiListLoaded;

    public CustomChatInput(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public Editable getText() {
        return chatEditText.getText();
    }

    public void setText(String text) {
        chatEditText.setText(text);
    }

    /**
     * Same transition the buttons use; passing the mode already active does nothing.
     */
    public void setInputMode(InputMode mode) {
        applyInputMode(mode);
    }

    private void initViews(Context context) {
        // Inflates with this FrameLayout as the parent, so the findViewById lookups below search
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_custom_chat_input, this);

        chatEditText = findViewById(R.id.et_chat_input);
        // textWatcher is a field initializer, which Java runs after super() and before the
        // constructor body, so it is already non-null when initViews runs.
        chatEditText.addTextChangedListener(textWatcher);
        // Tapping the field, or anything else that gives it focus, switches to TEXT and closes an
        // open panel. When applyInputMode(TEXT) requests focus itself, inputMode is already TEXT,
        // so this nested call returns early.
        chatEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    applyInputMode(InputMode.TEXT);
                }
            }
        });
        sendEmojiButton = findViewById(R.id.iv_chat_input_send_emoji);
        sendEmojiButton.setOnClickListener(this);
        sendPlusButton = findViewById(R.id.iv_chat_input_send_plus);
        sendPlusButton.setOnClickListener(this);
        sendTextView = findViewById(R.id.tv_chat_input_send);
        sendTextView.setOnClickListener(this);

        moreRootLayout = findViewById(R.id.ll_chat_more_root);
        moreImageLayout = findViewById(R.id.ll_chat_input_more_image);
        moreImageLayout.setOnClickListener(this);
        morePhotoLayout = findViewById(R.id.ll_chat_input_more_photo);
        morePhotoLayout.setOnClickListener(this);

        emojiListView = findViewById(R.id.rv_emoji_list);
        // setHasFixedSize tells RecyclerView that adapter content changes do not resize the list
        // view itself.
        emojiListView.setLayoutManager(new LinearLayoutManager(context));
        emojiListView.setHasFixedSize(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Assumes the clicked view's context is an Activity; with any other context this cast
        // throws.
        Activity activity = (Activity) view.getContext();

        // The plus and emoji buttons toggle. Pressing one while its own panel is open returns to
        // TEXT and the keyboard; otherwise it leaves the current mode and opens that panel.
        if (id == R.id.iv_chat_input_send_plus) {
            if (inputMode == InputMode.MORE) {
                applyInputMode(InputMode.TEXT);
            } else {
                applyInputMode(InputMode.MORE);
            }
        } else if (id == R.id.iv_chat_input_send_emoji) {
            if (inputMode == InputMode.EMOTICON) {
                applyInputMode(InputMode.TEXT);
            } else {
                applyInputMode(InputMode.EMOTICON);
            }
        } else if (id == R.id.tv_chat_input_send) {
            // Sending is delegated entirely to ChatView; this method neither reads nor clears the
            // field.
            chatView.sendText();
        } else if (id == R.id.ll_chat_input_more_image) {
            if (activity != null) {
                chatView.sendImage();
            }
        } else if (id == R.id.ll_chat_input_more_photo) {
            if (activity != null) {
                chatView.sendPhoto();
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Any non-empty content counts, including whitespace only. Clearing the field disables
            // send but does not call sendTyping.
            hasText = charSequence != null && charSequence.length() > 0;
            sendTextView.setEnabled(hasText);

            if (hasText) {
                // Fires on every change while the field is non-empty, for example once per typed
                // character or appended emoji.
                chatView.sendTyping();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * leaveCurrentMode decides what to hide from inputMode, so it must run before the field is
     * overwritten. For example, going from EMOTICON to MORE first sets the emoji list GONE and
     * then shows moreRootLayout.
     */
    private void applyInputMode(InputMode mode) {
        if (mode == inputMode) {
            return;
        }

        leaveCurrentMode();
        inputMode = mode;

        switch (mode) {
            case TEXT:
                // requestFocus can return false, for example when the field cannot take focus; the
                // keyboard is then not requested, although the mode is still recorded as TEXT.
                boolean success = chatEditText.requestFocus();
                if (success) {
                    InputMethodManager inputMethodManager
                            = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(chatEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
                break;
            case EMOTICON:
                // The adapter is built only on the first entry to EMOTICON.
                if (!emojiListLoaded) {
                    loadEmojiList();
                }
                emojiListView.setVisibility(VISIBLE);
                break;
            case MORE:
                moreRootLayout.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 离开输入模式
     */
    private void leaveCurrentMode() {
        // Undoes only what the current mode showed; NONE, VOICE and VIDEO have nothing to undo.
        switch (inputMode) {
            case TEXT:
                // The keyboard is hidden through the window token of the activity's focused view.
                // If nothing has focus, the keyboard is left alone and the field's focus is not
                // cleared.
                View focusView = ((Activity) getContext()).getCurrentFocus();
                InputMethodManager inputMethodManager
                        = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (focusView != null && inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                    // Clearing focus means a later tap on the field fires the focus listener
                    // again, which switches back to TEXT.
                    chatEditText.clearFocus();
                }
                break;
            case EMOTICON:
                emojiListView.setVisibility(GONE);
                break;
            case MORE:
                moreRootLayout.setVisibility(GONE);
                break;
        }
    }

    private void loadEmojiList() {
        EmojiListAdapter adapter = new EmojiListAdapter(getContext());
        adapter.setOnEmojiClickListener(emojiClickListener);
        emojiListView.setAdapter(adapter);
        emojiListLoaded = true;
    }

    /**
     * The emoji index becomes its decimal text, so index 12 becomes "12", and an ImageSpan over
     * those two characters draws the emoji drawable in their place. The field's text therefore
     * holds the digits under the image. Any exception while building or appending the span is
     * printed and the tap has no effect.
     */
    private EmojiListAdapter.OnEmojiClickListener emojiClickListener = new EmojiListAdapter.OnEmojiClickListener() {
        @Override
        public void onEmojiClick(int emojiNameId) {
            try {
                //拿到字符
                // 将string变成span
                String emojiName = String.valueOf(emojiNameId);
                SpannableString span = new SpannableString(emojiName);
                Drawable drawable = EmojiManager.getInstance().getDrawableByIndex(getContext(), emojiNameId);
                // SPAN_EXCLUSIVE_EXCLUSIVE stops text typed directly before or after the emoji
                // from being absorbed into the image span.
                span.setSpan(new ImageSpan(drawable), 0, emojiName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 追加到EditText中去
                chatEditText.append(span);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * In this class only TEXT, EMOTICON and MORE show or hide anything.
     */
    public enum InputMode {
        TEXT, VOICE, EMOTICON, MORE, VIDEO, NONE
    }
}
