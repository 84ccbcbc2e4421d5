/*
 * An EditText that shows a clear icon as its right compound drawable while it has focus and holds
 * text, and empties the field when that icon is tapped. init picks the icon, sizes it from the
 * cet_clearSize attribute, and registers the view as its own focus listener. It also adds a
 * watcher that forwards the before and after text events. onFocusChange and onTextChanged then
 * toggle the icon through setClearIconVisible, which swaps only the right drawable. Text and focus
 * events are passed on to the optional OnTextWatcher and FocusChangeListener, the back key clears
 * focus first, and autoSelection can pin the caret to the end.
 */
package com.finance.lawyer.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.finance.lawyer.R;
import com.eldavan.lib.base.utils.ExUtils;

/**
 * 带删除功能的EditText, 当EditText的内容不为空且获得焦点时才显示删除按钮<br>
 * <p>
 * 需要注意几点，使用此ClearEdittext最好将getCompoundDrawables去掉<br>
 * 支持自定义触发的clearDrawable宽高<br>
 * 重写了onTouch和OnFocusChange()<br>
 * 所以别在对外提供这两个事件了，要的话就重写后另外提供，并记得在super这两个时间<br>
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Icon used as the right drawable; its bounds are fixed once in init because
     * setCompoundDrawables draws with whatever bounds are already set.
     */
    private Drawable clearDrawable;
    /**
     * Mirrors the last focus state so onTextChanged shows the icon only while the field is
     * focused.
     */
    private boolean focused;
    /**
     * When false, setClearIconVisible and onTextChanged leave the right drawable as it stands, so
     * turning this off does not remove an icon already shown.
     */
    private boolean clearEnabled = true;

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * Receives all three text callbacks; while null they are dropped.
     */
    private OnTextWatcher textWatcher;

    public void setOnTextWatcher(OnTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public interface OnTextWatcher {
        void onAfterTextChanged(Editable s);

        void onBeforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface FocusChangeListener {
        void onFocusChanged(boolean hasFocus);
    }

    public void setCLearEnable(boolean clearEnabled) {
        this.clearEnabled = clearEnabled;
    }

    private void init(Context context, AttributeSet attrs) {
        // Index 2 is the right drawable, so one set in layout XML is reused as the clear icon;
        // otherwise the icon_close_search resource is used.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.icon_close_search);
        }

        boolean showClearWhenInit;
        float clearDrawableWidth; //自定义触发的clearDrawable宽

        // 属性0: clearDrawable尺寸, 属性1: 初始时是否显示删除按钮
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        // getDimension returns pixels and 0 when the attribute is absent; e.g. a 24dp size on a
        // density-2 screen gives 48.
        clearDrawableWidth = ta.getDimension(R.styleable.ClearEditText_cet_clearSize, 0);
        showClearWhenInit = ta.getBoolean(R.styleable.ClearEditText_cet_showClearWhenInit, false);
        ta.recycle();


        // A positive size gives square bounds, e.g. 48 gives 0,0,48,48; otherwise the drawable's
        // intrinsic width and height are used.
        if (clearDrawableWidth > 0 ) {
            clearDrawable.setBounds(0, 0, (int)clearDrawableWidth, (int)clearDrawableWidth);
        } else {
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        // The icon starts visible only when cet_showClearWhenInit is true and clearing is enabled;
        // otherwise any right drawable from XML is removed here.
        setClearIconVisible(showClearWhenInit);

        // The view listens to its own focus, and a View holds one such listener, so outside code
        // should use setFocusChangeListener rather than replace this one.
        setOnFocusChangeListener(this);
        // TextView already calls onTextChanged on the view itself, so this watcher hands on only
        // the before and after calls.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ClearEditText.this.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ClearEditText.this.afterTextChanged(s);
            }
        });
    }

    /**
     * True only when the field holds no characters.
     */
    public boolean isTextEmpty() {
        return getText().toString().equals("");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift is checked, so a press that ends on the icon clears the text; the
        // event still reaches super in every case.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {

                // The hit area is the strip between the text's right edge and the right padding;
                // e.g. width 600, padding 20 and total right padding 76 accept x between 524 and
                // 580.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));

                if (touchable) {
                    // Clearing fires onTextChanged, which hides the icon while focused because the
                    // text is now empty.
                    this.setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            // Gaining focus shows the icon only if text is already present; losing focus always
            // hides it.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

        // The outside listener hears the change after the icon has been updated.
        if (focusChangeListener != null) { focusChangeListener.onFocusChanged(hasFocus); }
    }

    protected void setClearIconVisible(boolean visible) {
        if (clearEnabled) {
            // The left, top and bottom drawables are read back and kept, so only the right slot
            // changes.
            Drawable right = visible ? clearDrawable : null;

            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1],
                    right,
                    getCompoundDrawables()[3]);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Changes made while unfocused, such as a setText from code, leave the icon hidden.
        if (focused && clearEnabled) {
            setClearIconVisible(s.length() > 0);
        }

        // TextView calls this once per change; outside code observes text through OnTextWatcher.
        if (textWatcher != null) {
            textWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (textWatcher != null) {
            textWatcher.onBeforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textWatcher != null) {
            textWatcher.onAfterTextChanged(s);
        }
    }

    private FocusChangeListener focusChangeListener;

    public void setFocusChangeListener(FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Runs before the input method sees the key, so focus is cleared and the icon hidden; both
        // the down and up events do this, and the event still continues to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            clearFocus();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
    }

    private boolean autoSelection = false;

    public void setAutoSelectionChanged(boolean autoSelectionChanged) {
        autoSelection = autoSelectionChanged;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A collapsed caret in non-empty text is moved to the end; range selections are left alone
        // so text can still be selected.
        if (selStart == selEnd && !ExUtils.isEmpty(getText()) && autoSelection) {
            try {
                setSelection(getText().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
