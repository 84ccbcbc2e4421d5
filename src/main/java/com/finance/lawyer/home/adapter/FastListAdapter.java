/*
 * Shows a paged list of fast-answer items in a RecyclerView with one extra row at the end. That
 * row is a no-data view when the list is empty, and otherwise a footer that shows either loading
 * or no-more. The caller feeds pages in through setData. When the footer is bound while more data
 * is available, it asks OnLoadMoreListener for the next page, and does so only once until the next
 * setData clears the request flag. Each item row shows the action buttons for its status. A click
 * reaches OnActionListener with the row's item, found through an action-and-position pair kept in
 * the button's tag.
 */
package com.finance.lawyer.home.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.home.bean.FastListInfo;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速回答列表
 */
public class FastListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Resources resources;

    private Drawable greyStateDrawable;
    private Drawable waitSelectDrawable;

    private int colorGrey;
    private int colorOrange;

    private List<FastListInfo.FastItem> items = new ArrayList<>();

    private OnActionListener actionListener;
    private OnLoadMoreListener loadMoreListener;

    /**
     * Set once the footer has asked for the next page and cleared by setData. A footer bound many
     * times while that page loads therefore triggers only one request.
     */
    private boolean loadMoreRequested;
    /**
     * Chooses between the loading and no-more footer; it stays false until the first setData.
     */
    private boolean hasMore;

    /**
     * typeEmpty is used only when items is empty, and typeFooter only at the position just past
     * the last item.
     */
    private static final int typeItem = 0;
    private static final int typeFooter = 1;
    private static final int typeEmpty = 2;

    /**
     * 行内操作，保存在view的tag中
     */
    private static final int actionContinueChat = 0;
    private static final int actionCheckChat = 1;
    private static final int actionCheckComment = 2;
    private static final int actionCheckDetail = 3;

    /**
     * Drawables and colours are resolved once here, so each bind reuses them instead of asking
     * Resources for every row.
     */
    public FastListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        resources = context.getResources();

        greyStateDrawable = resources.getDrawable(R.drawable.task_state_grey);
        waitSelectDrawable = resources.getDrawable(R.drawable.task_state_wait_select);

        colorGrey = resources.getColor(R.color.color_grey_999999);
        colorOrange = resources.getColor(R.color.color_F5A623);
    }

    /**
     * With isAppend false the list is replaced; with true the new page goes after the old rows.
     * Null data adds nothing, so setData(null, false, false) leaves an empty list. Example: 10
     * rows, then setData(five items, true, false) gives 15 rows plus the no-more footer.
     */
    public void setData(List<FastListInfo.FastItem> data, boolean isAppend, boolean hasMore) {
        loadMoreRequested = false;

        if (!isAppend) {
            items.clear();
        }

        if (data != null) {
            items.addAll(data);
        }

        this.hasMore = hasMore;
        // A full refresh rebinds the footer too. If it is still on screen and hasMore is true, it
        // can ask for another page at once, since the flag was just cleared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list gives a count of 1, so position 0 is the only position and it always gets
        // the empty view.
        if (ExUtils.isEmpty(items)) {
            return typeEmpty;
        } else if (position == items.size()) {
            return typeFooter;
        }
        return typeItem;
    }

    @Override
    public int getItemCount() {
        // 多出的一项为底部加载或空数据
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default branch covers typeFooter.
        switch (viewType) {
            case typeItem:
                return new ItemHolder(inflater.inflate(R.layout.item_fast_list, parent, false));
            case typeEmpty:
                return new EmptyHolder(inflater.inflate(R.layout.layout_no_data, parent, false));
            default:
                return new FooterHolder(inflater.inflate(R.layout.item_list_footer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty row has no case because its layout needs no data.
        switch (getItemViewType(position)) {
            case typeItem:
                bindItem((ItemHolder) holder, position);
                break;
            case typeFooter:
                bindFooter((FooterHolder) holder);
                break;
        }
    }

    private void bindItem(ItemHolder holder, int position) {
        // The position indexes items directly because the extra row is always last and never
        // shifts the items.
        FastListInfo.FastItem item = items.get(position);

        holder.portrait.setImageURI(item.portrait);
        holder.title.setText(resources.getString(R.string.my_answer_fast_tip, item.name));
        holder.category.setText(item.category);
        // A date A and charge B give "A  |  B", with two spaces on each side of the bar.
        holder.date.setText(String.format("%1$s  |  %2$s", item.date, item.charge));
        holder.question.setText(item.question);

        // 复用的行先隐藏全部操作
        holder.continueChat.setVisibility(View.GONE);
        holder.checkChat.setVisibility(View.GONE);
        holder.checkComment.setVisibility(View.GONE);
        holder.checkDetail.setVisibility(View.GONE);

        // A status outside these four cases leaves every action hidden.
        switch (item.status) {
            case FastListInfo.STATUS_UNDERWAY:
                setStatusTag(holder, R.string.status_underway, colorOrange, waitSelectDrawable);
                holder.continueChat.setVisibility(View.VISIBLE);
                setActionTag(holder.continueChat, actionContinueChat, position);
                break;
            case FastListInfo.STATUS_FINISH:
                setStatusTag(holder, R.string.status_finish, colorGrey, greyStateDrawable);
                holder.checkChat.setVisibility(View.VISIBLE);
                setActionTag(holder.checkChat, actionCheckChat, position);
                if (item.commented) {
                    holder.checkComment.setVisibility(View.VISIBLE);
                    setActionTag(holder.checkComment, actionCheckComment, position);
                }
                break;
            case FastListInfo.STATUS_WAIT_SELECT:
                setStatusTag(holder, R.string.status_wait_select, colorOrange, waitSelectDrawable);
                holder.checkDetail.setVisibility(View.VISIBLE);
                setActionTag(holder.checkDetail, actionCheckDetail, position);
                break;
            case FastListInfo.STATUS_NOT_SELECT:
                setStatusTag(holder, R.string.status_not_select, colorGrey, greyStateDrawable);
                holder.checkDetail.setVisibility(View.VISIBLE);
                setActionTag(holder.checkDetail, actionCheckDetail, position);
                break;
        }
    }

    /**
     * Text, colour and background are set together, so a recycled tag takes all three from the
     * current status.
     */
    private void setStatusTag(ItemHolder holder, int textId, int color, Drawable background) {
        holder.statusTag.setText(textId);
        holder.statusTag.setTextColor(color);
        holder.statusTag.setBackground(background);
    }

    private void bindFooter(FooterHolder holder) {
        // 有更多数据时显示加载中，并只请求一次下一页
        if (hasMore) {
            holder.noMoreView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);

            // Without a listener the request is neither sent nor marked. A later bind, after
            // setOnLoadMoreListener, will therefore still make it.
            if (!loadMoreRequested && loadMoreListener != null) {
                loadMoreListener.onLoadMore();
                loadMoreRequested = true;
            }
        } else {
            holder.noMoreView.setVisibility(View.VISIBLE);
            holder.loadingView.setVisibility(View.GONE);
        }
    }

    // tag: 0为操作类型，1为位置
    private void setActionTag(View v, int action, int position) {
        // The position saved here is read back at click time. It stays correct because setData
        // calls notifyDataSetChanged, which rebinds every visible row and rewrites its tags.
        v.setTag(new int[]{action, position});
    }

    /**
     * While no listener is set, clicks on the action buttons do nothing.
     */
    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Finds the row's views once. The four action buttons share clickListener, which tells them
     * apart only by the tag set in bindItem.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView portrait;
        private TextView title;
        private TextView category;
        private TextView date;
        private TextView statusTag;
        private TextView question;

        private View continueChat;
        private View checkChat;
        private View checkComment;
        private View checkDetail;

        private ItemHolder(View itemView) {
            super(itemView);

            portrait = itemView.findViewById(R.id.sdv_fast_list_item_portrait);
            title = itemView.findViewById(R.id.tv_fast_list_item_title);
            category = itemView.findViewById(R.id.tv_fast_list_item_category_tag);
            date = itemView.findViewById(R.id.tv_fast_list_item_date);
            statusTag = itemView.findViewById(R.id.tv_fast_list_item_status_tag);
            question = itemView.findViewById(R.id.tv_fast_list_item_question);

            continueChat = itemView.findViewById(R.id.ll_fast_list_action_continue_chat);
            checkChat = itemView.findViewById(R.id.ll_fast_list_action_check_chat);
            checkComment = itemView.findViewById(R.id.ll_fast_list_action_check_comment);
            checkDetail = itemView.findViewById(R.id.ll_fast_list_action_check_detail);

            continueChat.setOnClickListener(clickListener);
            checkChat.setOnClickListener(clickListener);
            checkComment.setOnClickListener(clickListener);
            checkDetail.setOnClickListener(clickListener);
        }
    }

    /**
     * Holds both halves of the footer layout; bindFooter always shows exactly one of them.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {

        private View loadingView;
        private View noMoreView;

        private FooterHolder(View itemView) {
            super(itemView);

            loadingView = itemView.findViewById(R.id.ll_list_footer_loading);
            noMoreView = itemView.findViewById(R.id.ll_list_footer_no_more);
        }
    }

    /**
     * Wraps the no-data layout, which is shown as is with nothing bound.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder {

        private EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The tag is read as [action, position]. A button that was never bound has a null tag and is
     * ignored, as is any click made while no listener is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && actionListener != null) {
                int[] tag = (int[]) v.getTag();
                // The item is looked up in the current list at click time, using the position
                // stored at bind time.
                FastListInfo.FastItem item = items.get(tag[1]);
                switch (tag[0]) {
                    case actionContinueChat:
                        actionListener.onContinueChat(item);
                        break;
                    case actionCheckChat:
                        actionListener.onCheckChat(item);
                        break;
                    case actionCheckComment:
                        actionListener.onCheckComment(item);
                        break;
                    case actionCheckDetail:
                        actionListener.onCheckDetail(item);
                        break;
                }
            }
        }
    };

    /**
     * One callback per action button, each given the item of the row that was clicked.
     */
    public interface OnActionListener {

        void onContinueChat(FastListInfo.FastItem item);

        void onCheckChat(FastListInfo.FastItem item);

        void onCheckComment(FastListInfo.FastItem item);

        void onCheckDetail(FastListInfo.FastItem item);
    }

    /**
     * Called from bindFooter at most once per setData. The next page is expected back through
     * setData with isAppend true.
     */
    public interface OnLoadMoreListener {

        void onLoadMore();
    }
}
