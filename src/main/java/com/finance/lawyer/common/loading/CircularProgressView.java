/*
 * Draws a loading spinner: a circle drawable rotated about the view centre, with a centred logo
 * whose alpha pulses. The constructor reads logo sizes and both drawables from XML attributes.
 * Before that, the base constructor has already called initAnimators, which registers one rotation
 * animator and one fade animator under fixed tags. Each animator update redraws the view through
 * the base listener. drawProgress looks up each animator by tag and reads its current value. The
 * geometry it draws with is cached by onWindowFocusChanged.
 */
package com.finance.lawyer.common.loading;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import com.finance.lawyer.R;

import java.util.concurrent.TimeUnit;

/**
 * 圆形的Progress
 */
public class CircularProgressView extends ProgressView {

    private static final String LOGO_TAG = "animation_logo";
    private static final String CIRCLE_TAG = "animation_circle";

    private final Drawable circleDrawable;
    private final Drawable logoDrawable;

    private int viewWidth;
    private int viewHeight;
    private int centerX;
    private int centerY;

    private int logoWidth;
    private int logoHeight;
    private int logoLeft;
    private int logoTop;
    private int logoRight;
    private int logoBottom;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The base constructor has already run initAnimators by this point, so initAnimators must
        // not touch the drawables or logo sizes read here.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.circular_progress_view);

        // Dimensions are rounded to the nearest pixel by adding 0.5 before truncating, e.g. 47.6px
        // becomes 48. A missing attribute yields 0.
        logoWidth = (int) (ta.getDimension(R.styleable.circular_progress_view_cpv_logoWidth, 0) + 0.5f);
        logoHeight = (int) (ta.getDimension(R.styleable.circular_progress_view_cpv_logoHeight, 0) + 0.5f);
        circleDrawable = ta.getDrawable(R.styleable.circular_progress_view_cpv_circle);
        logoDrawable = ta.getDrawable(R.styleable.circular_progress_view_cpv_logo);

        // The TypedArray has to be recycled once every value has been read from it.
        ta.recycle();
    }

    @Override
    protected void initAnimators(AnimatorSet animatorSet) {
        // fade in out
        final PropertyValueAnimator fadeAni = new PropertyValueAnimator(LOGO_TAG, Property.ALPHA);
        // The alpha factor swings between 1.0 and 0.1, so the logo dims but never vanishes
        // entirely.
        fadeAni.setFloatValues(1.0f, 0.1f);
        // A sine curve over a quarter turn eases out. At input 0.5 it gives sin(π/4) ≈ 0.707, so
        // the value is 1.0 + (0.1 − 1.0) × 0.707 ≈ 0.36 instead of the linear 0.55.
        fadeAni.setInterpolator(new Interpolator() {
            private final double halfPi = Math.PI / 2;

            @Override
            public float getInterpolation(float input) {
                return (float) Math.sin(halfPi * input);
            }
        });
        // REVERSE repeat makes one 1000 ms pass run 1.0→0.1 and the next run 0.1→1.0, endlessly.
        fadeAni.setRepeatCount(ValueAnimator.INFINITE);
        fadeAni.setRepeatMode(ValueAnimator.REVERSE);
        fadeAni.setDuration(TimeUnit.MILLISECONDS.toMillis(1000));
        fadeAni.addUpdateListener(this);
        addAnimator(fadeAni);

        // rotate 360
        PropertyValueAnimator rotateAni = new PropertyValueAnimator(CIRCLE_TAG, Property.ROT);
        // Linear 0→360 over 1500 ms gives constant speed, e.g. 120° at 500 ms. Each repeat
        // restarts from 0, which lines up with 360 visually.
        rotateAni.setFloatValues(0.0f, 360.0f);
        rotateAni.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });
        rotateAni.setRepeatCount(ValueAnimator.INFINITE);
        rotateAni.setDuration(TimeUnit.MILLISECONDS.toMillis(1500));
        rotateAni.addUpdateListener(this);
        addAnimator(rotateAni);

        // Registers this view as the set's listener, whose callbacks in the base class are empty.
        // playTogether makes both animators start with the set.
        animatorSet.addListener(this);
        animatorSet.playTogether(fadeAni, rotateAni);
    }

    @Override
    protected void drawProgress(Canvas canvas) {

        // Clears everything from the previous frame, leaving a transparent canvas to draw on.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // circle drawable
        PropertyValueAnimator rotateAni = getAnimators(CIRCLE_TAG).get(0);
        circleDrawable.setBounds(0, 0, viewWidth, viewHeight);
        // save/restore confines the rotation to the circle, so the logo that follows is drawn
        // upright.
        canvas.save();
        canvas.rotate((float) rotateAni.getAnimatedValue(), centerX, centerY);
        circleDrawable.draw(canvas);
        canvas.restore();

        // logo drawable
        final PropertyValueAnimator fadeAni = getAnimators(LOGO_TAG).get(0);
        logoDrawable.setBounds(logoLeft, logoTop, logoRight, logoBottom);
        // Maps the 0.1–1.0 factor onto 0–255 with rounding, e.g. 0.1 × 255 + 0.5 = 26, so alpha
        // ranges from 26 to 255.
        logoDrawable.setAlpha((int) ((float) fadeAni.getAnimatedValue() * 255 + 0.5f));
        logoDrawable.draw(canvas);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Geometry is recomputed on every focus change, whether gained or lost. Any draw before
        // the first call uses zero sizes, giving empty bounds.
        viewWidth = getWidth();
        viewHeight = getHeight();

        // Half the size, rounded, e.g. a width of 201 gives 100.5 + 0.5 = 101.
        centerX = (int) (((float) viewWidth / 2) + 0.5f);
        centerY = (int) (((float) viewHeight / 2) + 0.5f);

        // Centres the logo, e.g. view 200 and logo 48 give left (200−48)/2 = 76 and right
        // (200+48)/2 = 124, a span of 48.
        logoLeft = (int) (((float) viewWidth - (float) logoWidth) / 2 + 0.5f);
        logoTop = (int) (((float) viewHeight - (float) logoHeight) / 2 + 0.5f);

        logoRight = (int) (((float) viewWidth + (float) logoWidth) / 2 + 0.5f);
        logoBottom = (int) (((float) viewHeight + (float) logoHeight) / 2 + 0.5f);
    }
}
