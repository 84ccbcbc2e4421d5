/*
 * Builds a two-column picker: the left list shows top-level SelectItems and the right list shows
 * the subitems of the one being browsed. Tapping a left row only browses, while tapping a right
 * row commits the browsed category and subitem index, moves the select flags on the top-level
 * items and tells the OnSelectListener. The view keeps the browsed index apart from the committed
 * pair, and when it leaves the window restoreSelection drops any browsing that was not committed.
 * The constructor sets up both adapters before bindItems runs, and bindItems reads the starting
 * choice from the items' select flags.
 */
package com.finance.lawyer.home.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.finance.lawyer.R;
import com.finance.lawyer.center.bean.SelectItem;
import com.finance.lawyer.center.adapter.FirstCategoryAdapter;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.List;

/**
 * 提供两层级联的选择界面
 */
public class CategoryFilterView {

    private RecyclerView leftList;
    private RecyclerView rightList;

    private View rootView;
    private FirstCategoryAdapter leftAdapter;
    private FirstCategoryAdapter rightAdapter;
    private List<SelectItem> items;

    // 临时保存选择情况, 并不代表真正的选中所在
    private int selectedCategory;

    /**
     * Pair last confirmed by a right-row tap, or read from the select flags by bindItems;
     * committedSubIndex indexes that category's subitems.
     */
    private int committedCategory;
    private int committedSubIndex;

    private OnSelectListener selectListener;

    public CategoryFilterView(Context context, FrameLayout parentLayout, List<SelectItem> selectItems) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_filter_second, parentLayout, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用于拦截点击事件
            }
        });
        leftList = rootView.findViewById(R.id.rv_filter_left);
        rightList = rootView.findViewById(R.id.rv_filter_right);
        leftList.setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator) leftList.getItemAnimator()).setSupportsChangeAnimations(false);
        rightList.setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator) rightList.getItemAnimator()).setSupportsChangeAnimations(false);

        leftAdapter = new FirstCategoryAdapter(context, true);
        leftAdapter.setOnItemClickListener(new FirstCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Browsing another category swaps the right list's contents but leaves the
                // committed pair and all select flags as they are.
                if (selectedCategory != position) {
                    selectedCategory = position;
                    rightAdapter.setItems(items.get(position).subItems);
                    if (selectedCategory == committedCategory) {
                        // 选中过父级选项还可以恢复
                        rightList.scrollToPosition(committedSubIndex);
                    }
                }
            }
        });
        rightAdapter = new FirstCategoryAdapter(context, false);
        rightAdapter.setOnItemClickListener(new FirstCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // When the tap is in a category other than the committed one, that category's old
                // subitem loses its flag here.
                if (selectedCategory != committedCategory) {
                    // 取消之前选择
                    List<SelectItem> subItems = items.get(committedCategory).subItems;
                    if (!ExUtils.isEmpty(subItems)) {
                        subItems.get(committedSubIndex).select = false;
                    }
                }
                // Clearing before setting matters: when the tap is in the committed category both
                // indexes are the same, and the second line leaves its flag true.
                items.get(committedCategory).select = false;
                items.get(selectedCategory).select = true;

                committedCategory = selectedCategory;
                committedSubIndex = position;
                if (selectListener != null) {
                    selectListener.onSelect(committedCategory, committedSubIndex);
                }
            }
        });
        leftList.setAdapter(leftAdapter);
        rightList.setAdapter(rightAdapter);
        items = selectItems;
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // do nothing
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Leaving the window drops any uncommitted browsing, so the committed row is
                // highlighted, browsed and its subitems listed again the next time the view is shown.
                restoreSelection();
            }
        });
        bindItems(selectItems);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public View getView() {
        return rootView;
    }

    /**
     * One 40 dp row per top-level item, e.g. 6 items give six times dpToPx(40).
     */
    public int getContentHeight() {
        return ExUtils.getSize(items) * ExConvertUtils.dpToPx(40.0F);
    }

    private void restoreSelection() {
        // 将选择恢复(清空临时)
        if (items != null && selectedCategory != committedCategory) {
            items.get(committedCategory).select = true;
            items.get(selectedCategory).select = false;
            bindItems(items);
        }
    }

    private void bindItems(List<SelectItem> items) {
        // 初始化选中情况
        committedCategory = findSelectedIndex(items);
        selectedCategory = committedCategory;
        // Marks the first item when it is the fallback, so a top-level flag is set even when none
        // was.
        if (committedCategory == 0) {
            items.get(0).select = true;
        }
        leftAdapter.setItems(items);
        leftList.scrollToPosition(committedCategory);
        // items must hold at least one entry, since get on an empty list throws. An empty subitem
        // list sets the subindex to 0 with no scrolling.
        List<SelectItem> subItems = items.get(committedCategory).subItems;
        rightAdapter.setItems(subItems);
        if (ExUtils.isEmpty(subItems)) {
            committedSubIndex = 0;
        } else {
            committedSubIndex = findSelectedIndex(subItems);
            rightList.scrollToPosition(committedSubIndex);
        }
    }

    /**
     * Index of the first item whose select flag is true, e.g. flags false, true, true give 1; 0
     * when none is flagged.
     */
    private int findSelectedIndex(List<SelectItem> items) {
        for (int index = 0; index < items.size(); ++index) {
            if (items.get(index).select) {
                return index;
            }
        }
        return 0;
    }

    public interface OnSelectListener {

        void onSelect(int category, int subIndex);
    }
}
