/*
 * Turns a character counter red and pulses it when the count reaches a limit, then turns it grey
 * again once the count falls below the limit. Callers pass every new count to updateState. The
 * highlighted flag makes the colour change and the animation happen only when the limit is
 * crossed, not on every call at or above it.
 */
package com.finance.lawyer.common.helper;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.finance.lawyer.R;

/**
 * 字数达到上限时的提示动画
 */

public class CharCountAnimHelper {
    private TextView textView;
    private int limit;
    /**
     * True while the counter shows the limit colour; updateState checks it to detect a crossing.
     */
    private boolean highlighted = false;
    private ObjectAnimator animator;
    private int highlightColor;
    private int normalColor;

    public CharCountAnimHelper(Context context, TextView textView, int limit) {
        this.textView = textView;
        this.limit = limit;
        Resources resources = context.getResources();
        highlightColor = resources.getColor(R.color.color_red);
        normalColor = resources.getColor(R.color.color_grey_999999);
    }

    public void updateState(int currentCount) {
        // Counts equal to the limit already trigger the highlight. For example, with limit 200,
        // going from 199 to 200 turns the counter red and pulses it, 201 changes nothing, and a
        // return to 199 restores grey and stops the pulse.
        if (currentCount >= limit) {
            if (!highlighted) {
                textView.setTextColor(highlightColor);
                highlighted = true;
                startPulse();
            }
        } else {
            if (highlighted) {
                textView.setTextColor(normalColor);
                highlighted = false;
                stopPulse();
            }
        }
    }

    private void startPulse() {
        // The animator is built once, on first use, and reused for later pulses.
        if (animator == null) {
            // Each run scales the text up to 1.2 times and back to normal size.
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f);
            animator = ObjectAnimator.ofPropertyValuesHolder(textView, scaleX, scaleY);
            animator.setDuration(1000);
            // One repeat makes the pulse play twice, about 2000 ms in total.
            animator.setRepeatCount(1);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        // Doesn't restart a pulse that is still running.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    /**
     * Cancels a pulse still in progress when the count drops below the limit.
     */
    private void stopPulse() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
