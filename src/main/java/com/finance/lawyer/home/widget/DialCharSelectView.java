/*
 * Lays out phone fee options in rows of three: the left items allow one choice, the right items
 * allow any number. setItems rebuilds all option rows, left rows first and right rows below them.
 * Each option view's tag holds its index into its item list, which is also its index in leftViews
 * or rightViews because views are appended in item order. The click listeners flip the checked
 * state and record choices in selectedLeft and selectedRight, and getSelectResult returns the
 * chosen Items, the left one first.
 */
package com.finance.lawyer.home.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.finance.lawyer.R;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于选择电话咨询的收费方式
 */
public class DialCharSelectView extends LinearLayout {

    private Context context;

    private List<Item> leftItems;
    private List<Item> rightItems;
    private List<CheckedTextView> leftViews;
    private List<CheckedTextView> rightViews;
    /**
     * -1 means no left option is chosen.
     */
    private int selectedLeft = -1;
    /**
     * Indexes of chosen right options, in tap order until getSelectResult sorts them.
     */
    private List<Integer> selectedRight = new ArrayList<>();

    public DialCharSelectView(@NonNull Context context) {
        super(context);
        init(context);

    }

    public DialCharSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialCharSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        this.context = context;
        leftViews = new ArrayList<>();
        rightViews = new ArrayList<>();
    }

    /**
     * 使用前需设置选项
     */
    public void setItems(List<Item> leftItems, List<Item> rightItems) {
        // New items drop the old option views and any choice made among them.
        removeAllViews();
        leftViews.clear();
        rightViews.clear();
        selectedLeft = -1;
        selectedRight.clear();
        this.leftItems = leftItems;
        this.rightItems = rightItems;
        // Nothing is built when both lists are null; if only one list has items, only its rows are
        // built.
        if (this.leftItems == null && this.rightItems == null) {
            return;
        }
        if (!ExUtils.isEmpty(this.leftItems)) {
            buildLeftViews();
        }
        if (!ExUtils.isEmpty(this.rightItems)) {
            buildRightViews();
        }
    }

    /**
     * Left choice first, then right choices in item order, e.g. left 1 and right taps 2 then 0
     * give left[1], right[0], right[2]. The sort reorders selectedRight itself. With nothing
     * chosen the list is empty.
     */
    public List<Item> getSelectResult() {
        List<Item> result = new ArrayList<>();
        if (selectedLeft != -1) {
            result.add(leftItems.get(selectedLeft));
        }
        if (selectedRight.size() != 0) {
            Collections.sort(selectedRight);
            for (Integer index : selectedRight) {
                result.add(rightItems.get(index));
            }
        }
        return result;
    }

    private void buildLeftViews() {
        // Rows needed: 7 items give ceil(7 / 3) = 3 rows, and the last row fills one slot before
        // the break.
        int count = (int) Math.ceil(leftItems.size() / 3f);
        View lineView;
        int viewIndex;
        LayoutInflater inflater = LayoutInflater.from(context);
        CheckedTextView views[] = new CheckedTextView[3];
        for (int line = 0; line < count; ++line) {
            lineView = inflater.inflate(R.layout.layout_consult_charge_setting_line, this, false);
            addView(lineView);
            views[0] = lineView.findViewById(R.id.ctv_dial_spec_layout_1);
            views[1] = lineView.findViewById(R.id.ctv_dial_spec_layout_2);
            views[2] = lineView.findViewById(R.id.ctv_dial_spec_layout_3);
            for (int inner = 0; inner < 3; ++inner) {
                // Item index for this slot, e.g. row 2, slot 0 gives 6.
                viewIndex = line * 3 + inner;
                // Slots past the last item are not touched here, so they keep the layout's own
                // state.
                if (viewIndex >= leftItems.size()) {
                    break;
                }
                views[inner].setChecked(false);
                views[inner].setVisibility(VISIBLE);
                views[inner].setTag(viewIndex);
                views[inner].setText(leftItems.get(viewIndex).title);
                views[inner].setOnClickListener(leftClickListener);
                leftViews.add(views[inner]);
            }
        }
    }

    private void buildRightViews() {
        selectedRight.clear();
        int count = (int) Math.ceil(rightItems.size() / 3f);
        View lineView;
        int viewIndex;
        LayoutInflater inflater = LayoutInflater.from(context);
        CheckedTextView views[] = new CheckedTextView[3];
        for (int line = 0; line < count; ++line) {
            lineView = inflater.inflate(R.layout.layout_consult_charge_setting_line, this, false);
            addView(lineView);
            views[0] = lineView.findViewById(R.id.ctv_dial_spec_layout_1);
            views[1] = lineView.findViewById(R.id.ctv_dial_spec_layout_2);
            views[2] = lineView.findViewById(R.id.ctv_dial_spec_layout_3);
            for (int inner = 0; inner < 3; ++inner) {
                viewIndex = line * 3 + inner;
                if (viewIndex >= rightItems.size()) {
                    break;
                }
                views[inner].setChecked(false);
                views[inner].setVisibility(VISIBLE);
                views[inner].setTag(viewIndex);
                views[inner].setText(rightItems.get(viewIndex).title);
                views[inner].setOnClickListener(rightClickListener);
                rightViews.add(views[inner]);
            }
        }
    }

    private View.OnClickListener leftClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the chosen option clears the choice; tapping another checks it and unchecks
            // the old one, so at most one left option stays checked.
            final int tag = (int) v.getTag();
            if (tag == selectedLeft) {
                // 取消选择
                leftViews.get(tag).setChecked(false);
                selectedLeft = -1;
            } else {
                // 做出选择
                leftViews.get(tag).setChecked(true);
                if (selectedLeft != -1) {
                    // 取消之前选择
                    leftViews.get(selectedLeft).setChecked(false);
                }
                selectedLeft = tag;
            }
        }
    };

    private View.OnClickListener rightClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final int tag = (int) v.getTag();
            if (selectedRight.contains(tag)) {
                // Boxing the tag makes remove() drop the matching value; remove(int) would drop by
                // position instead.
                selectedRight.remove(new Integer(tag));
                rightViews.get(tag).setChecked(false);
            } else {
                selectedRight.add(tag);
                rightViews.get(tag).setChecked(true);
            }
        }
    };

    /**
     * Only title is shown by this view; description and price are not read here.
     */
    public static class Item {

        public String title;
        public String description;
        public int price;

        public Item(String title, String description, int price) {
            this.title = title;
            this.description = description;
            this.price = price;
        }
    }
}
