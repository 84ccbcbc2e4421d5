/*
 * Base view that owns one AnimatorSet and a tag-keyed registry of value animators, leaving
 * subclasses to build the animations and paint each frame. The constructor creates the set and
 * immediately calls initAnimators, so a subclass override runs before that subclass's own
 * constructor body. Attaching to a window starts the set and detaching ends it. Each update from
 * an animator that lists this view as update listener invalidates the view, and onDraw then hands
 * the canvas to drawProgress.
 */
package com.finance.lawyer.common.loading;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * progress view
 */
public abstract class ProgressView extends View implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener, Animatable {

    /** 动画Set */
    private AnimatorSet animatorSet;
    /** 动画集合<Tag, Animator> */
    private Map<String, List<PropertyValueAnimator>> animators = new HashMap<>();

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);

        // The registry map is created by its field initializer before this body runs, so
        // addAnimator calls made from initAnimators find it ready.
        animatorSet = new AnimatorSet();

        initAnimators(animatorSet);
    }

    public void start() {
        // The guards make repeated calls harmless: start runs only when not yet started, end only
        // when started, and cancel only while running.
        if (!animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    public void end() {
        if (animatorSet.isStarted()) {
            animatorSet.end();
        }
    }

    public void cancel() {
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Schedules a redraw, so every animated value change reaches drawProgress on the next
        // frame.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animations before the base detach runs, so no further updates invalidate a
        // view that is leaving its window.
        end();

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawProgress(canvas);
    }

    protected List<PropertyValueAnimator> getAnimators(String tag) {
        // Returns null for a tag never passed to addAnimator.
        return animators.get(tag);
    }

    protected void addAnimator(PropertyValueAnimator animator) {
        // Creates a LinkedList on a tag's first use and appends later ones in order, so get(0) is
        // the first animator registered under that tag.
        List<PropertyValueAnimator> list = animators.get(animator.getTag());
        if (list == null) {
            list = new LinkedList<>();
        }
        list.add(animator);
        animators.put(animator.getTag(), list);
    }

    protected abstract void initAnimators(AnimatorSet animatorSet);

    protected abstract void drawProgress(Canvas canvas);

    /**
     * A ValueAnimator that carries a registry tag and an Animatable property alongside its values.
     */
    public static final class PropertyValueAnimator extends ValueAnimator {

        private String tag;

        private Property property;

        public PropertyValueAnimator(String tag, Property property) {
            super();

            this.tag = tag;
            this.property = property;
        }

        public String getTag() {
            return tag;
        }

        public Property getProperty() {
            return property;
        }
    }
}
