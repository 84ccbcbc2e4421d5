/*
 * Draws a horizontal row of star images in which the first rating stars show the filled drawable
 * and the rest show the empty one. Star count, drawables, sizes, spacing, initial rating and a
 * display-only flag are read from XML attributes in init. buildStars then creates one ImageView
 * per star and tags each with its index. A tap sets the rating to the tapped index plus one,
 * notifies the listener and redraws; setRating redraws without notifying.
 */
package com.finance.lawyer.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.finance.lawyer.R;

public class RatingStarView extends LinearLayout {
    private Context context;

    private ImageView[] starViews;

    private int starNumber = 5;

    private Drawable emptyStarDrawable;

    private Drawable filledStarDrawable;

    private int starWidth;

    private int starHeight;

    private int starSpacing;

    /**
     * Number of filled stars, kept between 0 and starNumber.
     */
    private int rating;

    /**
     * When true, taps are ignored, but setRating still changes the display.
     */
    private boolean justForShow = false;

    private OnStarChangeListener starChangeListener;

    public RatingStarView(Context context) {
        super(context);
        init(context, null);
    }

    public RatingStarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RatingStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context c, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // 使子View不受父布局限制显示在框外
        setClipChildren(false);
        setClipToPadding(false);

        context = c;

        if (attrs != null) {
            // Attributes are read by their RatingStarView styleable indexes. The fallback sizes 40,
            // 36 and 16 are raw pixels, not dp.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingStarView);
            emptyStarDrawable = a.getDrawable(R.styleable.RatingStarView_rsv_starEmpty);
            filledStarDrawable = a.getDrawable(R.styleable.RatingStarView_rsv_starFilled);
            starNumber = a.getInt(R.styleable.RatingStarView_rsv_starNumber, 5);
            rating = a.getInt(R.styleable.RatingStarView_rsv_rating, 0);
            starWidth = a.getDimensionPixelOffset(R.styleable.RatingStarView_rsv_starWidth, 40);
            starHeight = a.getDimensionPixelOffset(R.styleable.RatingStarView_rsv_starHeight, 36);
            starSpacing = a.getDimensionPixelOffset(R.styleable.RatingStarView_rsv_starSpacing, 16);
            justForShow = a.getBoolean(R.styleable.RatingStarView_rsv_justForShow, false);
            a.recycle();
        }

        buildStars();
    }

    /**
     * Clamps the initial rating before drawing; with starNumber 5, a rating of 7 fills all 5 stars
     * and -2 fills none. When starNumber is 0 or less, nothing is built and starViews stays null.
     */
    private void buildStars() {
        if (starNumber > 0) {
            if (rating < 0) {
                rating = 0;
            }
            if (rating > starNumber) {
                rating = starNumber;
            }
            starViews = new ImageView[starNumber];
            for (int i = 0; i < starNumber; i++) {
                starViews[i] = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(starWidth, starHeight);
                // Spacing is applied only between stars, as a left margin on every star except the
                // first.
                if (i != 0) {
                    params.leftMargin = starSpacing;
                }
                addView(starViews[i], params);
                starViews[i].setOnClickListener(starClickHandler);
                starViews[i].setTag(i);
                if (i < rating) {
                    starViews[i].setImageDrawable(filledStarDrawable);
                } else {
                    starViews[i].setImageDrawable(emptyStarDrawable);
                }
            }
        }
    }

    public void setJustForShow(boolean justForShow) {
        this.justForShow = justForShow;
    }

    /**
     * 设置需要展示的等级，如果大于最大星存在，则全部点亮，如果小于0，不处理
     */
    public void setRating(int level) {
        // Returns early when buildStars never created the stars, which includes a starNumber of 0
        // or less.
        if (starViews == null || starViews.length < starNumber) {
            return; //还没有初始化时调用
        }
        // Negative levels are ignored, and larger ones are capped; with five stars, 8 becomes 5.
        if (level >= 0) {
            rating = level > starNumber ? starNumber : level;
            updateStarImages();
        }
    }


    public int getRating() {
        return rating;
    }

    public int getStarNumber() {
        return starNumber;
    }

    private void updateStarImages() {
        for (int i = 0; i < starViews.length; i++) {
            if (i < rating) {
                starViews[i].setImageDrawable(filledStarDrawable);
            } else {
                starViews[i].setImageDrawable(emptyStarDrawable);
            }
        }
    }


    public void setOnStarChangeListener(OnStarChangeListener l) {
        this.starChangeListener = l;
    }

    private OnClickListener starClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (justForShow) {
                return;
            }
            // The tag is the zero-based star index, so tapping the third star (tag 2) sets rating
            // 3 and fills stars 0 to 2.
            int pos = (int) v.getTag();
            // Tapping the star that matches the current rating does nothing, so tapping can never
            // lower the rating to zero.
            if (rating == pos + 1) {
                return;
            }
            rating = pos + 1;
            // The new rating is stored before the listener is called, but the images are redrawn
            // only after it returns.
            if (starChangeListener != null) {
                starChangeListener.onStarChange(rating);
            }
            updateStarImages();
        }
    };

    public interface OnStarChangeListener {
        /**
         * 当rating变化时，通过此回调响应变化
         */
        void onStarChange(int rating);
    }

}
