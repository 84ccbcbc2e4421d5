/*
 * Paged bill list adapter with one extra row after the bills. When there are no bills that row
 * shows the no-data layout; otherwise it is a footer that shows either loading or no more. Pages
 * are pulled by binding: when the footer is bound while hasMore is true, onLoadMore is requested
 * once, and the next setItems call clears that pending state. For example, 3 bills give 4 rows,
 * positions 0 to 2 are bills and position 3 is the footer, while 0 bills give 1 empty row.
 */
package com.finance.lawyer.center.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.center.bean.BillDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的对账单
 */
public class BillAdapter extends RecyclerView.Adapter {

    /**
     * View type constants. getItemViewType returns only these three, and onCreateViewHolder and
     * onBindViewHolder switch on them.
     */
    private final static int typeEmpty = 0;
    private final static int typeFooter = 1;
    private final static int typeItem = 2;
    private Context context;
    private LayoutInflater inflater;
    private List<BillDetailInfo.BillItem> items;

    /**
     * Status colours are resolved once in the constructor and reused on every bind.
     */
    private int greyColor;
    private int mainColor;
    private int greenColor;

    /**
     * Taken from the latest setItems call; it decides whether the footer shows loading and
     * requests a page.
     */
    private boolean hasMore;

    /**
     * Guards against requesting the same page twice while the footer is rebound before the data
     * arrives.
     */
    private boolean loadingMore;

    private OnLoadMoreListener loadMoreListener;

    public BillAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        items = new ArrayList<>();
        Resources resources = context.getResources();
        greyColor = resources.getColor(R.color.color_grey_999999);
        mainColor = resources.getColor(R.color.color_main_3180E8);
        greenColor = resources.getColor(R.color.color_44C79A);
    }

    /**
     * Any new data ends the pending load-more, so loadingMore is reset first. append=false
     * replaces the list; null models add nothing. hasMore tells the footer whether to request
     * another page.
     */
    public void setItems(List<BillDetailInfo.BillItem> models, boolean append, boolean hasMore) {
        loadingMore = false;//对应加载更多的动作，此时动作已完成

        if (!append) {//非增加
            items.clear();
        }
        if (models != null) {
            items.addAll(models);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer when there are bills, or the empty placeholder when there
        // are none.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The empty check comes first, so an empty list has no footer and never triggers
        // onLoadMore, whatever hasMore is.
        if (items.size() == 0) {
            return typeEmpty;
        } else if (position == items.size()) {
            return typeFooter;
        }
        return typeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type outside the three constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case typeEmpty:
                holder = new EmptyHolder(inflater.inflate(R.layout.layout_no_data, parent, false));
                break;
            case typeFooter:
                holder = new FooterHolder(inflater.inflate(R.layout.item_list_footer, parent, false));
                break;
            case typeItem:
                holder = new ItemHolder(inflater.inflate(R.layout.item_bill_list, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position so each holder is cast to the class created for
        // that type.
        switch (getItemViewType(position)) {
            case typeEmpty:
                bindEmptyHolder((EmptyHolder) holder, position);
                break;
            case typeFooter:
                bindFooterHolder((FooterHolder) holder, position);
                break;
            case typeItem:
                bindItemHolder((ItemHolder) holder, position);
                break;
        }
    }

    /**
     * The no-data layout is static, so there is nothing to bind.
     */
    private void bindEmptyHolder(EmptyHolder holder, int position) {
    }

    /**
     * Binding the footer is what triggers the next page. With hasMore set and no request pending,
     * onLoadMore is called once and loadingMore is set until setItems runs.
     */
    private void bindFooterHolder(FooterHolder holder, int position) {
        if (hasMore) {//加载中
            holder.noMoreView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);
            if (!loadingMore && loadMoreListener != null) {//设置加载更多
                loadMoreListener.onLoadMore();
                loadingMore = true;
            }
        } else {
            holder.noMoreView.setVisibility(View.VISIBLE);
            holder.loadingView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindItemHolder(ItemHolder holder, int position) {
        // Only reached for positions below items.size(), because the empty and footer rows are
        // handled by the other cases.
        BillDetailInfo.BillItem detailInfo = items.get(position);

        holder.memoText.setText(detailInfo.memo);
        holder.dateText.setText(detailInfo.createTime);
        // 按颜色类型设置状态标签的背景和文字颜色
        switch (detailInfo.colorType) {
            case BillDetailInfo.TYPE_RECEIPT_SUCCESS:
                holder.statusText.setBackgroundResource(R.drawable.shape_rec_corner4_44c79a);
                holder.statusText.setTextColor(greenColor);
                break;

            case BillDetailInfo.TYPE_RECEIPT_FAIL:
                holder.statusText.setBackgroundResource(R.drawable.shape_rec_corner4_999999);
                holder.statusText.setTextColor(greyColor);
                break;

            case BillDetailInfo.TYPE_DEPOSIT_SUCCESS:
                holder.statusText.setBackgroundResource(R.drawable.shape_rec_corner4_main);
                holder.statusText.setTextColor(mainColor);
                break;

            case BillDetailInfo.TYPE_DEPOSIT_FAIL:
                holder.statusText.setBackgroundResource(R.drawable.shape_rec_corner4_999999);
                holder.statusText.setTextColor(greyColor);
                break;
        }
        holder.statusText.setText(detailInfo.statusMessage);
        holder.sumText.setText(detailInfo.displayAmount);
    }

    /**
     * Without a listener the footer still shows loading, but no page is requested and loadingMore
     * stays false.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {

        void onLoadMore();

    }

    private class EmptyHolder extends RecyclerView.ViewHolder {

        private EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {

        private View loadingView;
        private View noMoreView;

        private FooterHolder(View itemView) {
            super(itemView);

            // The footer layout holds both states, and bindFooterHolder shows exactly one of them.
            loadingView = itemView.findViewById(R.id.ll_list_footer_loading);
            noMoreView = itemView.findViewById(R.id.ll_list_footer_no_more);
        }
    }

    /**
     * 详情item
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        /**
         * 账单标题
         */
        private TextView memoText;
        /**
         * 账单时间
         */
        private TextView dateText;
        /**
         * 账单状态
         */
        private TextView statusText;
        /**
         * 账单金额
         */
        private TextView sumText;

        private ItemHolder(View itemView) {
            super(itemView);

            memoText = itemView.findViewById(R.id.tv_title);
            dateText = itemView.findViewById(R.id.tv_date);
            statusText = itemView.findViewById(R.id.tv_status);
            sumText = itemView.findViewById(R.id.tv_sum);
        }
    }
}
