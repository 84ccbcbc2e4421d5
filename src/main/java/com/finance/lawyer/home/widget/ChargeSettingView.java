/*
 * Shows an on/off choice as two CheckedTextViews, left for on and right for off. state holds the
 * current setting, and setState updates both checks from it. A tap on the unchecked side does not
 * change state. It only asks the OnSwitchListener for the switch, so the owner must call setState
 * to make it stick.
 */
package com.finance.lawyer.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.finance.lawyer.R;

/**
 * 负责设置收费开关
 */

public class ChargeSettingView extends FrameLayout {

    private Context context;
    private CheckedTextView leftOption;
    private CheckedTextView rightOption;
    /**
     * Starts as on, but the checks are drawn from it only once setState is called.
     */
    private boolean state = true;
    private OnSwitchListener switchListener;

    public ChargeSettingView(Context context) {
        super(context);
        init(context, null);
    }

    public ChargeSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChargeSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setState(boolean isOpen) {
        state = isOpen;
        refreshChecked();
    }

    public boolean getState() {
        return state;
    }

    /**
     * The attributes are not read.
     */
    private void init(Context context, AttributeSet attributeSet) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_charge_setting, this);
        leftOption = findViewById(R.id.ctv_charge_setting_left);
        rightOption = findViewById(R.id.ctv_charge_setting_right);
        leftOption.setOnClickListener(leftClickListener);
        rightOption.setOnClickListener(rightClickListener);
    }

    private void refreshChecked() {
        leftOption.setChecked(state);
        rightOption.setChecked(!state);
    }

    /**
     * Reports a request to turn on only while the setting is off; a tap on the side already chosen
     * does nothing.
     */
    private OnClickListener leftClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!state && switchListener != null) {
                switchListener.onSwitch(true);
            }
        }
    };

    /**
     * Mirror of the left listener: asks to turn off only while the setting is on.
     */
    private OnClickListener rightClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (state && switchListener != null) {
                switchListener.onSwitch(false);
            }
        }
    };

    public void setOnSwitchListener(OnSwitchListener listener) {
        switchListener = listener;
    }

    public interface OnSwitchListener {

        void onSwitch(boolean isOpen);
    }
}
