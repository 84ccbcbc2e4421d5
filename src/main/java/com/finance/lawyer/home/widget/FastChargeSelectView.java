/*
 * Lays out fast consulting fee options in rows of three, with at most one checked at a time.
 * setData rebuilds the rows and clears the choice. Each option's tag holds its index into items
 * and optionViews, and selectedIndex tracks the checked one or -1. A user tap toggles the choice
 * and tells the OnItemSelectListener only when a new option is picked. setSelect and
 * clearSelection change the choice without telling it.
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
import java.util.List;

/**
 * 快速咨询的收费选择
 */
public class FastChargeSelectView extends LinearLayout {

    private Context context;
    private OnItemSelectListener selectListener;
    private List<Item> items;
    private List<CheckedTextView> optionViews;
    /**
     * -1 when nothing is chosen; otherwise an index valid in both items and optionViews.
     */
    private int selectedIndex = -1;

    public FastChargeSelectView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FastChargeSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FastChargeSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        this.context = context;
        optionViews = new ArrayList<>();
    }

    /**
     * 使用前需设置选项
     */
    public void setData(List<Item> items) {
        // New data drops the old option views and any choice made among them.
        removeAllViews();
        optionViews.clear();
        selectedIndex = -1;
        this.items = items;
        // A null list leaves the view empty; an empty list also builds no rows, since the row
        // count is 0.
        if (this.items == null) {
            return;
        }
        // E.g. 5 items give ceil(5 / 3) = 2 rows, the second holding two options.
        int count = (int) Math.ceil(this.items.size() / 3f);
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
                if (viewIndex >= this.items.size()) {
                    break;
                }
                views[inner].setChecked(false);
                views[inner].setVisibility(VISIBLE);
                views[inner].setTag(viewIndex);
                views[inner].setText(this.items.get(viewIndex).title);
                views[inner].setOnClickListener(clickListener);
                optionViews.add(views[inner]);
            }
        }
    }

    /**
     * null when nothing is chosen.
     */
    public Item getSelectItem() {
        return selectedIndex == -1 ? null : items.get(selectedIndex);
    }

    public void setSelect(int index) {
        // Out-of-range indexes are ignored and the current choice is kept.
        if (index < 0 || index >= ExUtils.getSize(items)) {
            return;
        }
        // Choosing the already chosen index is skipped, and the listener is never called from
        // here.
        if (index != selectedIndex) {
            selectOption(index);
        }
    }

    public void clearSelection() {
        if (selectedIndex != -1) {
            optionViews.get(selectedIndex).setChecked(false);
            selectedIndex = -1;
        }
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final int tag = (int) v.getTag();
            // A second tap on the chosen option clears it without calling the listener.
            if (selectedIndex == tag) {
                clearSelection();
            } else {
                selectOption(tag);
                if (selectListener != null) {
                    selectListener.onItemSelect(tag, items.get(tag));
                }
            }
        }
    };

    /**
     * Unchecks the old option, if any, before checking the new one, so only one stays checked.
     */
    private void selectOption(int index) {
        if (selectedIndex != -1) {
            optionViews.get(selectedIndex).setChecked(false);
        }
        optionViews.get(index).setChecked(true);
        selectedIndex = index;
    }

    public void setOnItemSelectListener(OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnItemSelectListener {

        void onItemSelect(int index, Item item);
    }

    public static class Item {

        public String title;
        public String description;

        public Item(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }
}
