/*
 * Shows a two-column category picker in a dialog: the left list holds the groups in items, and the
 * right list shows the sub-items of whichever group is tapped on the left. The constructor copies
 * the passed selections, show builds the dialog and both adapters, and initSelection opens both
 * lists at the first saved selection. Selection state lives in flags on the shared SelectItem
 * objects. When the dialog closes after a confirm click, each sub-item's selectStateForShow is
 * copied into select; any other close copies select back into selectStateForShow. Every selected
 * sub-item is then reported as a Select, sorted by group and then item index, along with whether
 * confirm was clicked.
 */
package com.finance.lawyer.center.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;

import com.finance.lawyer.R;
import com.finance.lawyer.center.adapter.FirstCategoryAdapter;
import com.finance.lawyer.center.adapter.SecondCategoryAdapter;
import com.finance.lawyer.center.bean.SelectItem;
import com.eldavan.lib.base.utils.ExUtils;
import com.eldavan.lib.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryDialogHelper {
    private Context context;
    private List<SelectItem> items;
    private List<Select> originalSelections;
    /**
     * Starts as a copy of the passed selections; here only its first entry and its size are read,
     * both in initSelection.
     */
    private List<Select> selectedItems;

    private RecyclerView leftList, rightList;

    private FirstCategoryAdapter firstAdapter;
    private SecondCategoryAdapter secondAdapter;

    private Dialog dialog;
    /**
     * 当为true时，dismiss视为confirm
     * 当为false时，dismiss不视为confirm，回退、点击非submit、点击空白都会视为cancel
     */
    private boolean confirmed = false;

    /**
     * A null selections list leaves both copies empty, so the picker opens at group 0, item 0.
     */
    public CategoryDialogHelper(Context context, List<SelectItem> items, List<Select> selections) {
        this.context = context;
        this.items = items;
        //保存原始选择信息
        selectedItems = new ArrayList<>();
        originalSelections = new ArrayList<>();
        if (selections != null) {
            // addAll copies references, so the Select objects are shared with the caller's list
            // and only the list itself is new.
            selectedItems.addAll(selections);
            originalSelections.addAll(selections);
        }
    }

    /**
     * SelectItem的父级实体，用于指示一个被选中项所在组的位置
     */
    public static class Select {
        /**
         * Indexes into items and into that group's subItems, in the same order the dismiss
         * listener uses when it builds them.
         */
        public int groupIndex;
        public int itemIndex;
        public SelectItem group;
        public SelectItem item;

        public Select() {
        }

        public Select(int groupIndex, int itemIndex, SelectItem group, SelectItem item) {
            this.groupIndex = groupIndex;
            this.itemIndex = itemIndex;
            this.group = group;
            this.item = item;
        }
    }

    /**
     * 被选择结果
     */
    public interface OnSelectListener {
        /**
         * 选择结构
         *
         * @param selectedList 选择的项
         * @param confirmed    是否被点击了确定
         */
        void onSelected(List<Select> selectedList, boolean confirmed);
    }

    private OnSelectListener selectListener;

    public void show(OnSelectListener listener) {
        // When ExUtils.isEmpty reports items empty, no dialog is built and the listener is neither
        // stored nor called.
        if (ExUtils.isEmpty(items)) {
            return;
        }
        this.selectListener = listener;
        // Cleared on every showing so that a confirm from an earlier showing cannot make this
        // close count as a confirm.
        confirmed = false;

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_category_select, null);
        dialog = new MaterialDialog.Builder(context)
                .customView(contentView, false)
                .dismissListener(dismissListener)
                .cancelable(true)
                .autoDismiss(true)
                .width(300)
                .canceledOnTouchOutside(true)
                .build();
        leftList = contentView.findViewById(R.id.rv_category_select_left);
        rightList = contentView.findViewById(R.id.rv_category_select_right);
        View confirmView = contentView.findViewById(R.id.tv_category_select_confirm);

        leftList.setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator) leftList.getItemAnimator()).setSupportsChangeAnimations(false);
        firstAdapter = new FirstCategoryAdapter(context, true);
        firstAdapter.setOnItemClickListener(firstItemClickListener);
        leftList.setAdapter(firstAdapter);

        rightList.setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator) rightList.getItemAnimator()).setSupportsChangeAnimations(false);
        secondAdapter = new SecondCategoryAdapter(context, false);
        rightList.setAdapter(secondAdapter);

        // Runs after both adapters are attached, so the scrolls in initSelection act on lists that
        // already have their items.
        initSelection();

        confirmView.setOnClickListener(confirmClickListener);
        dialog.show();
    }

    private void initSelection() {
        // Example: if the first saved selection is group 2, item 5, the left list is given group
        // index 2 and scrolled to it, and the right list shows group 2's sub-items scrolled to 5;
        // with no saved selection both lists start at 0.
        int groupIndex = 0, itemIndex = 0;
        if (!ExUtils.isEmpty(selectedItems)) {
            Select firstSelected = selectedItems.get(0);
            groupIndex = firstSelected.groupIndex;
            itemIndex = firstSelected.itemIndex;

        }
        firstAdapter.setItems(items, groupIndex);
        leftList.scrollToPosition(groupIndex);
        // groupIndex comes from the saved Select without a check, so it must be a valid index into
        // items or get throws IndexOutOfBoundsException.
        secondAdapter.setItems(items.get(groupIndex).subItems);
        // The right adapter receives only the number of saved selections, not the selections
        // themselves.
        secondAdapter.setSelectedCount(selectedItems.size());
        rightList.scrollToPosition(itemIndex);
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set before dismiss so that the dismiss listener, which reads this flag, treats the
            // close as a confirm.
            confirmed = true;
            dialog.dismiss();
        }
    };

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Built from the flags on every sub-item rather than from selectedItems, so it
            // reflects the current state of the shared SelectItem objects.
            List<Select> tempList = new ArrayList<Select>();
            for (int i = 0; i < items.size(); i++) {
                SelectItem group = items.get(i);
                // Group flags are cleared on every close; only sub-items appear in the reported
                // list.
                group.select = false;
                for (int j = 0; j < group.subItems.size(); j++) {
                    SelectItem subItem = group.subItems.get(j);
                    // Example: a sub-item ticked in the dialog has selectStateForShow true and
                    // select false; confirm sets select true and the item is reported, while
                    // cancel sets selectStateForShow back to false and the item is not reported.
                    if (confirmed) {
                        subItem.select = subItem.selectStateForShow;
                    } else {
                        subItem.selectStateForShow = subItem.select;
                    }
                    if (subItem.select) {
                        tempList.add(new Select(i, j, group, subItem));
                    }
                }
            }
            // The loops already add in group-then-item order, so the sort keeps that order; the
            // subtraction cannot overflow because list indices are never negative.
            Collections.sort(tempList, new Comparator<Select>() {
                @Override
                public int compare(Select lhs, Select rhs) {
                    if (lhs.groupIndex != rhs.groupIndex) {
                        return lhs.groupIndex - rhs.groupIndex;
                    }
                    return lhs.itemIndex - rhs.itemIndex;
                }
            });
            if (selectListener != null) {
                selectListener.onSelected(tempList, confirmed);
            }
        }
    };

    private FirstCategoryAdapter.OnItemClickListener firstItemClickListener = new FirstCategoryAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Only swaps the right list's contents; the selection flags stay on the SelectItem
            // objects, not in this helper.
            secondAdapter.setItems(items.get(position).subItems);
        }
    };
}
