/*
 * Slides a panel down from the top of a FrameLayout container and shows an anchor view that fades
 * in and collapses the panel when tapped. The panel holds either a RecyclerView list or a
 * CategoryFilterView. showList and showCategories share one flow. prepareContainer decides whether
 * the call toggles the panel closed or replaces its content. Content is then added at a height
 * capped by maxHeight, the expand animator runs from minus that height to 0, and the anchor is
 * optionally resized. Collapse slides the container up by its measured height and fades the anchor
 * out. At the end it hides both and empties the container, and expandListener hears about each
 * finished animation.
 */
package com.finance.lawyer.home.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.finance.lawyer.center.bean.SelectItem;
import com.finance.lawyer.center.adapter.FirstCategoryAdapter;
import com.finance.lawyer.home.widget.CategoryFilterView;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExViewUtils;

import java.util.List;

public class PullViewHelper {
    /**
     * Animation durations in milliseconds.
     */
    private static final int DURATION_SHOW = 120;
    private static final int DURATION_HIDE = 120;

    private Context context;
    private FrameLayout container;
    private View anchorView;
    private ObjectAnimator expandAnimator;
    private ObjectAnimator collapseAnimator;
    private OnViewExpandListener expandListener;
    /**
     * Upper bound for panel content: screen height minus 240dp, e.g. 1920px − 720px (240dp at
     * density 3) = 1200px.
     */
    private int maxHeight;
    private boolean expanded = false;//展开与否
    /**
     * Key of the content last shown; -1 until the first show, used to turn a repeat request into a
     * collapse.
     */
    private int currentKey = -1;//当前展开的Key
    /**
     * False only while switching from one key to another, so the already visible anchor is not
     * faded from 0 again.
     */
    private boolean alphaEnabled = true;//展开时锚点View是否渐显

    private boolean adjustHeight = false;//是否根据内容高度调整锚点View高度
    /**
     * Only used when adjustHeight is true; set through setHeightAdjustment before a show call for
     * it to apply.
     */
    private int baseHeight = 0;//锚点View的基础高度

    public PullViewHelper(Context context, FrameLayout container, View anchorView) {
        this.context = context;
        this.container = container;
        this.anchorView = anchorView;

        maxHeight = ExViewUtils.getScreenHeight() - ExConvertUtils.dpToPx(240.0F);

        this.anchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击锚点view收起页面
                collapse();
            }
        });

        // The 0 to 0 values are placeholders; each show method sets the real range before expand
        // starts it.
        expandAnimator = ObjectAnimator.ofFloat(this.container, "translationY", 0, 0);
        expandAnimator.setDuration(DURATION_SHOW);
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //容器展示
                PullViewHelper.this.container.setVisibility(View.VISIBLE);
                // On a key switch the anchor keeps its current alpha instead of blinking to 0.
                if (alphaEnabled) {
                    PullViewHelper.this.anchorView.setAlpha(0f);
                }
                PullViewHelper.this.anchorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (expandListener != null) {
                    expandListener.onExpanded();
                }

                // Fading is re-enabled after each expand, so only the switch expand itself skips
                // it.
                alphaEnabled = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (alphaEnabled) {
                    PullViewHelper.this.anchorView.setAlpha(animation.getAnimatedFraction());
                }
            }
        });

        // Range is set in collapse from the container's measured height right before each start.
        collapseAnimator = ObjectAnimator.ofFloat(this.container, "translationY", 0, 0);
        collapseAnimator.setDuration(DURATION_HIDE);

        // Only expand gets the accelerate interpolator; collapse keeps the animator's default.
        expandAnimator.setInterpolator(new AccelerateInterpolator());
        collapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PullViewHelper.this.container.setVisibility(View.GONE);
                // Content is removed only after the slide-up finishes, so it stays visible while
                // animating away.
                PullViewHelper.this.container.removeAllViews();
                PullViewHelper.this.anchorView.setVisibility(View.GONE);

                if (expandListener != null) {
                    expandListener.onCollapsed();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Anchor alpha goes from 1 to 0 as the collapse progresses.
                PullViewHelper.this.anchorView.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
    }

    public void setHeightAdjustment(boolean adjust, int baseHeight) {
        adjustHeight = adjust;
        this.baseHeight = baseHeight;
    }

    public void showList(int key, List<SelectItem> items, final OnSelectListener listener) {
        // True from prepareContainer means the same key was requested while expanded; the panel
        // was collapsed and nothing is built.
        if (items == null || prepareContainer(key)) {
            return;
        }

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        FirstCategoryAdapter adapter = new FirstCategoryAdapter(context, true);
        adapter.setOnItemClickListener(new FirstCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int selectedPosition) {
                if (listener != null) {
                    // A flat list has one level, so the clicked position is passed as both the
                    // primary and secondary index.
                    listener.onSelect(selectedPosition, selectedPosition);
                }

                collapse();
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setItems(items);

        //每项40dp，不超过最大高度
        int contentHeight = Math.min(ExConvertUtils.dpToPx(40.0F) * items.size(), maxHeight);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
        container.addView(recyclerView, params);

        // Starts fully above its final place by its own height, so it slides down into view.
        expandAnimator.setFloatValues(-contentHeight, 0);
        adjustAnchorHeight(contentHeight);

        expand();
    }

    public void showCategories(int key, List<SelectItem> items, final OnSelectListener listener) {
        if (items == null || prepareContainer(key)) {
            return;
        }

        CategoryFilterView filterView = new CategoryFilterView(context, container, items);
        filterView.setOnSelectListener(new CategoryFilterView.OnSelectListener() {
            @Override
            public void onSelect(int primarySelected, int secondarySelected) {
                if (listener != null) {
                    listener.onSelect(primarySelected, secondarySelected);
                }
                collapse();
            }
        });

        // The filter view's own content height is capped by maxHeight, just like the list.
        int contentHeight = Math.min(filterView.getContentHeight(), maxHeight);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
        container.addView(filterView.getView(), params);

        expandAnimator.setFloatValues(-contentHeight, 0);
        adjustAnchorHeight(contentHeight);

        expand();
    }

    private void adjustAnchorHeight(int contentHeight) {
        if (adjustHeight) {
            //调整View高度
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) anchorView.getLayoutParams();
            // Shrinks the anchor as content grows; with baseHeight 1000 and content 600 the anchor
            // becomes 401px tall.
            params.height = baseHeight - contentHeight + 1;
            anchorView.setLayoutParams(params);
        }
    }

    /**
     * Returns true only when already expanded with the same key, after starting collapse;
     * otherwise it empties the container, records the key and returns false.
     */
    private boolean prepareContainer(int key) {
        if (expanded) {
            if (currentKey == key) {
                collapse();
                return true;
            } else {
                // Switching to another key while open expands again without the collapse, with the
                // anchor fade suppressed.
                alphaEnabled = false;
            }
        }

        container.removeAllViews();

        currentKey = key;
        return false;
    }

    private void expand() {
        // Restarting cancels a running expand first, so the new range from the show call takes
        // effect from the beginning.
        if (expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        expandAnimator.start();
        // expanded flips as soon as the animation starts, so a quick second tap already sees the
        // new state.
        expanded = true;
    }

    private void collapse() {
        if (collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
        }

        // Uses the measured height from the last layout pass as the slide-up distance.
        collapseAnimator.setFloatValues(0, -container.getMeasuredHeight());
        collapseAnimator.start();
        // Cleared at start, so a show call during the collapse is treated as not expanded and
        // builds new content.
        expanded = false;
    }

    public void setExpandListener(OnViewExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * onExpanded fires when the expand animation ends, onCollapsed when the collapse animation
     * ends after the views are hidden and emptied.
     */
    public interface OnViewExpandListener {
        void onExpanded();

        void onCollapsed();
    }

    public interface OnSelectListener {
        void onSelect(int primarySelected, int secondarySelected);
    }
}
