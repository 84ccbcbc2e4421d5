/*
 * A six-slot password box: an EditText holds the text while six TextViews each show one character
 * of it. Text changes either by typing into the EditText or through appendText, deleteLast and
 * clearText, and each route ends in editText.setText, so afterTextChanged is the one place that
 * syncs content, redraws the slots and notifies the listener. Gaining focus flashes the container
 * background between two colors; losing focus or detaching stops the flash.
 */
package com.finance.lawyer.pay.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExUtils;
import com.eldavan.lib.base.utils.ExViewUtils;

public class PasswordInputView extends FrameLayout implements TextWatcher, View.OnFocusChangeListener {
    private OnContentChangeListener contentChangeListener;
    /**
     * Mirror of the EditText's text, reassigned from the editable in afterTextChanged after every
     * change.
     */
    private String content = "";
    private FrameLayout container;
    /**
     * Six slots; slot i shows character i of content.
     */
    private TextView[] digitViews;
    private EditText editText;
    private int unfocusedColor;
    private int focusedColor;
    /**
     * Runs a fraction from 0 to 1 and back, blending the container's background from
     * unfocusedColor toward focusedColor.
     */
    private ValueAnimator focusAnimator;

    public PasswordInputView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PasswordInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Passing false stops typing into the EditText, leaving the programmatic methods as the way to
     * change the content.
     */
    public void setDirectInput(boolean canInput) {
        editText.setFocusable(canInput);
        editText.setEnabled(canInput);
    }

    /**
     * No length cap here: appending "67" to "12345" gives "1234567", only the first six characters
     * show in the slots, and onInputComplete fires only when the length is exactly 6.
     */
    public void appendText(String text) {
        content = content + text;
        editText.setText(content);
    }

    /**
     * Empty content is a no-op; otherwise one character is dropped, e.g. "123" becomes "12", and
     * setText triggers afterTextChanged to refresh the slots.
     */
    public void deleteLast() {
        if (content.length() == 0) {
            return;
        }
        content = content.substring(0, content.length() - 1);
        editText.setText(content);
    }

    /**
     * Through afterTextChanged this also fires onContentChanged with an empty string.
     */
    public void clearText() {
        content = "";
        editText.setText(content);
    }

    public String getContent() {
        return content;
    }

    public void focusInput() {
        editText.requestFocus();
    }

    public void clearInputFocus() {
        editText.clearFocus();
    }

    private void initView(Context context) {
        setBackgroundResource(R.drawable.input_bg);
        setFocusable(true);
        setFocusableInTouchMode(true);
        int padding = ExConvertUtils.dpToPx(6.5f);
        setPadding(padding, padding, padding, padding);
        // Elevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(ExConvertUtils.dpToPx(4.0f));
        }

        // Inflated without attaching and then added, so container references the layout's root
        // FrameLayout, which the animator recolors.
        container = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.view_password_input, this, false);
        addView(container);

        digitViews = new TextView[6];
        // findViewById searches the container added just above, so these lookups must come after
        // addView.
        editText = findViewById(R.id.et_password_input);
        digitViews[0] = findViewById(R.id.tv_password_input_1);
        digitViews[1] = findViewById(R.id.tv_password_input_2);
        digitViews[2] = findViewById(R.id.tv_password_input_3);
        digitViews[3] = findViewById(R.id.tv_password_input_4);
        digitViews[4] = findViewById(R.id.tv_password_input_5);
        digitViews[5] = findViewById(R.id.tv_password_input_6);

        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);

        unfocusedColor = getResources().getColor(R.color.color_white);
        focusedColor = getResources().getColor(R.color.color_FAFAFA);

        // 90 ms per pass with repeatCount 4 and REVERSE gives five passes (up, down, up, down,
        // up), about 450 ms in all.
        focusAnimator = ValueAnimator.ofFloat(0, 1);
        focusAnimator.setDuration(90);
        focusAnimator.setRepeatMode(ValueAnimator.REVERSE);
        focusAnimator.setRepeatCount(4);
        focusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                container.setBackgroundColor(ExViewUtils.blendColor(unfocusedColor, focusedColor, valueAnimator.getAnimatedFraction()));
            }
        });
        focusAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The last pass ends on the focused tint, so the background is reset here once the
                // flash finishes.
                container.setBackgroundColor(unfocusedColor);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 光标始终置于末尾
        Selection.setSelection(editText.getText(), editText.getText().length());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Typed and programmatic changes both arrive here, which keeps content equal to the
        // EditText's text.
        content = editable.toString();
        updateDigits(content);
        if (contentChangeListener != null) {
            contentChangeListener.onContentChanged(ExUtils.nullToEmpty(content));
            // Fires each time the text reaches exactly six characters; deleting the sixth and
            // entering it again fires it a second time. It is only reached when a listener is set.
            if (content.length() == 6) {
                contentChangeListener.onInputComplete(content);
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Each focus gain restarts the flash from the beginning.
        if (hasFocus) {
            focusAnimator.start();
        } else {
            focusAnimator.cancel();
            container.setBackgroundColor(unfocusedColor);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so it no longer recolors a view that has left the window.
        focusAnimator.cancel();
    }

    /**
     * Empty content blanks all six slots; otherwise slot i gets character i, or "" beyond the end,
     * e.g. "123" fills slots 0 to 2 and clears slots 3 to 5. Characters after index 5 are never
     * shown.
     */
    private void updateDigits(String content) {
        if (TextUtils.isEmpty(content)) {
            for (TextView tv : digitViews) {
                tv.setText("");
            }
        } else {
            for (int i = 0; i < digitViews.length; i++) {
                if (i < content.length()) {
                    digitViews[i].setText(String.valueOf(content.charAt(i)));
                } else {
                    digitViews[i].setText("");
                }
            }
        }
    }

    public void setOnChangeListener(OnContentChangeListener listener) {
        contentChangeListener = listener;
    }

    /**
     * onContentChanged fires on every text change; onInputComplete fires in addition when the
     * length is exactly 6.
     */
    public static interface OnContentChangeListener {
        void onContentChanged(@NonNull String content);

        void onInputComplete(String content);
    }
}
