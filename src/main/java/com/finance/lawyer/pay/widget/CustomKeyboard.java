/*
 * Inflates a numeric keypad with ten digit keys and one delete key, and reports taps to a single
 * OnKeyClickListener. Each key carries an Integer tag, its digit or -1 for delete, and one shared
 * click handler reads that tag to pick the callback. Taps are ignored while no listener is set.
 */
package com.finance.lawyer.pay.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.lawyer.R;

public class CustomKeyboard extends FrameLayout {
    /**
     * Shared by all eleven keys; the unboxing cast relies on every view it is attached to having
     * been given an Integer tag in initView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (keyListener != null) {
                int code = (int)v.getTag();
                // -1 is reserved for delete, so it never collides with the digit tags 0 through 9.
                if (code == -1) {
                    keyListener.onDeleteClick();
                } else {
                    keyListener.onNumberClick(code);
                }
            }
        }
    };
    private OnKeyClickListener keyListener;

    /**
     * Only the two-argument constructor is declared, the one used when the view is inflated from
     * an XML layout.
     */
    public CustomKeyboard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_custom_keyboard, this);
        TextView[] tvNums = {
                findViewById(R.id.tv_0),
                findViewById(R.id.tv_1),
                findViewById(R.id.tv_2),
                findViewById(R.id.tv_3),
                findViewById(R.id.tv_4),
                findViewById(R.id.tv_5),
                findViewById(R.id.tv_6),
                findViewById(R.id.tv_7),
                findViewById(R.id.tv_8),
                findViewById(R.id.tv_9)
        };
        ImageView ivDel = findViewById(R.id.iv_del);

        // Each tag equals the array index, so tapping tvNums[3] calls onNumberClick(3).
        tvNums[0].setTag(0);
        tvNums[1].setTag(1);
        tvNums[2].setTag(2);
        tvNums[3].setTag(3);
        tvNums[4].setTag(4);
        tvNums[5].setTag(5);
        tvNums[6].setTag(6);
        tvNums[7].setTag(7);
        tvNums[8].setTag(8);
        tvNums[9].setTag(9);
        ivDel.setTag(-1);

        tvNums[0].setOnClickListener(clickListener);
        tvNums[1].setOnClickListener(clickListener);
        tvNums[2].setOnClickListener(clickListener);
        tvNums[3].setOnClickListener(clickListener);
        tvNums[4].setOnClickListener(clickListener);
        tvNums[5].setOnClickListener(clickListener);
        tvNums[6].setOnClickListener(clickListener);
        tvNums[7].setOnClickListener(clickListener);
        tvNums[8].setOnClickListener(clickListener);
        tvNums[9].setOnClickListener(clickListener);

        ivDel.setOnClickListener(clickListener);
    }

    /**
     * A replacement takes effect on the next tap; passing null makes the keyboard ignore taps.
     */
    public void setOnKeyClickListener(OnKeyClickListener listener) {
        keyListener = listener;
    }

    public interface OnKeyClickListener {
        void onNumberClick(int num);

        void onDeleteClick();
    }
}
