/*
 * Lays out a horizontal row of filter entries, each inflated from an item layout with a title and
 * an arrow icon, with thin divider views between them. setFilterItems builds the row and keeps one
 * ViewHolder per item, in the same order as the item list, so one position indexes both lists. A
 * tap on an entry resets the previous highlight and gives the tapped entry the selected color and
 * up arrow. It then reports the position and item to the registered listener. selectedIndex is the
 * state shared by the click handler and clearSelection.
 */
package com.finance.lawyer.home.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterView extends LinearLayout {
    private Context context;

    private List<FilterItem> filterItems;

    private List<ViewHolder> holders;


    private Drawable arrowDownDrawable;

    private Drawable arrowUpDrawable;

    private int normalTextColor;

    private int selectedTextColor;

    private int dividerWidth;

    private int dividerHeight;

    private int dividerColor;

    private OnItemClickListener onItemClickListener;

    /**
     * -1 means no entry is highlighted; any other value is an index into holders.
     */
    private int selectedIndex = -1;

    public FilterView(Context context) {
        super(context);
        init(context, null);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Loads the colors, both arrow drawables and the divider size once, before any items exist;
     * the divider is 0.5dp wide and 24dp tall, converted to pixels.
     */
    private void init(Context c, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        context = c;
        Resources resources = context.getResources();
        normalTextColor = resources.getColor(R.color.color_grey_999999);
        selectedTextColor = resources.getColor(R.color.color_main_3180E8);
        arrowDownDrawable = resources.getDrawable(R.drawable.arrow_down_blue_light);
        arrowUpDrawable = resources.getDrawable(R.drawable.arrow_up_blue_light);
        dividerWidth = ExConvertUtils.dpToPx(0.5f);
        dividerHeight = ExConvertUtils.dpToPx(24);
        dividerColor = resources.getColor(R.color.color_line_F2F2F2);
    }


    /**
     * A null or empty list is ignored and the current items stay on screen. Otherwise all children
     * and holders are rebuilt from the new list, with no item highlighted.
     */
    public void setFilterItems(List<FilterItem> items) {
        if (!ExUtils.isEmpty(items)) {
            if (getChildCount() > 0) {
                removeAllViews();
            }
            filterItems = items;
            selectedIndex = -1;
            addItemViews();
        }
    }


    /**
     * Changes only the displayed text, not FilterItem.title; positions outside the current item
     * list are ignored.
     */
    public void setItemText(String text, int pos) {
        if (pos >= 0 && pos < ExUtils.getSize(filterItems)) {
            ViewHolder holder = holders.get(pos);
            holder.titleView.setText(ExUtils.nullToEmpty(text));
        }
    }

    /**
     * Does nothing when no entry is highlighted; otherwise restores the normal color and down
     * arrow and forgets the selection.
     */
    public void clearSelection() {
        if (selectedIndex != -1) {
            ViewHolder vh = holders.get(selectedIndex);
            vh.titleView.setTextColor(normalTextColor);
            vh.arrowView.setImageDrawable(arrowDownDrawable);
            selectedIndex = -1;
        }
    }

    /**
     * Children alternate item and divider, so three items give five children: item0, divider,
     * item1, divider, item2. Each item layout's tag is the item index i, not its child index,
     * which lets the click handler use it directly with holders and filterItems.
     */
    private void addItemViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        holders = new ArrayList<>();
        for (int i = 0; i < filterItems.size(); i++) {
            FilterItem item = filterItems.get(i);
            // attachToRoot is false, so the view is only added by the explicit addView below,
            // after its holder has been filled.
            View itemView = inflater.inflate(R.layout.view_filter_layout_item, this, false);
            ViewHolder holder = new ViewHolder(itemView);
            holders.add(holder);
            holder.itemLayout.setTag(i);
            holder.itemLayout.setOnClickListener(itemClickHandler);
            holder.titleView.setText(item.title);
            addView(itemView);
            // No divider follows the last item, so n items get n-1 dividers.
            if (i != filterItems.size() - 1) {
                //添加分割线
                View divider = new View(context);
                divider.setBackgroundColor(dividerColor);
                addView(divider, dividerWidth, dividerHeight);
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private OnClickListener itemClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            // The old highlight must be cleared before selectedIndex moves, because clearSelection
            // reads it; tapping the entry that is already highlighted re-applies the same
            // highlight and still notifies the listener.
            clearSelection();
            selectedIndex = pos;

            ViewHolder vh = holders.get(pos);
            vh.titleView.setTextColor(selectedTextColor);
            vh.arrowView.setImageDrawable(arrowUpDrawable);
            // The listener runs after the highlight is applied, so it already sees the new
            // selection.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(pos, filterItems.get(pos));
            }
        }
    };


    /**
     * typeCode is not read by this view; it goes back to the caller with the item in onItemClick.
     */
    public static class FilterItem {
        /**
         * 展示的值
         */
        public String title;

        public int typeCode;

        public FilterItem(String title, int code) {
            this.title = title;
            typeCode = code;
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position, FilterItem item);
    }

    /**
     * The inflated item root is cast to LinearLayout, so the item layout's root must be one.
     */
    private class ViewHolder {
        private ViewHolder(View view) {
            itemLayout = (LinearLayout) view;
            titleView = itemLayout.findViewById(R.id.tv_filter_view_title);
            arrowView = itemLayout.findViewById(R.id.iv_filter_view_arrow);
        }

        LinearLayout itemLayout;

        TextView titleView;

        ImageView arrowView;
    }
}
