/*
 * Feeds a RecyclerView with dial items, each shown as an exclusive or a reward row, followed by
 * one footer row or, when there are no items, a single placeholder row. Callers push data through
 * updateItems, which replaces or appends items and rebinds everything. Binding the footer while
 * hasMore is set asks the load-more listener for the next page, but only once until the next
 * updateItems call. The row bind methods set the status tag, choose which action views show, and
 * stamp each action view with an action code and position. One shared click listener reads that
 * stamp and calls the matching OnActionListener method.
 */
package com.finance.lawyer.home.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.home.bean.DialListInfo;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is raw-typed on RecyclerView.ViewHolder, so onBindViewHolder casts each holder to
 * the class that onCreateViewHolder built for its view type.
 */
public class DialListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Resources resources;

    /**
     * Drawables, colors and status texts are resolved once in the constructor and reused by every
     * status bind instead of being looked up per row.
     */
    private Drawable greyStateDrawable;
    private Drawable waitSelectDrawable;

    private int colorGrey;
    private int colorOrange;

    private String textFinish;
    private String textReplied;
    private String textWaitReply;

    /**
     * Holds only the data rows and is never null; the footer or placeholder row is not stored here
     * but added by getItemCount.
     */
    private List<DialListInfo.DialItem> items = new ArrayList<>();

    private OnActionListener actionListener;
    private OnLoadMoreListener loadMoreListener;

    /**
     * Set after the footer fires onLoadMore and cleared only by updateItems, so rebinding the
     * footer while a page is pending sends no duplicate request.
     */
    private boolean loadMoreRequested;
    /**
     * Value from the last updateItems call; it decides whether the footer shows loading and
     * requests more, or shows the no-more view.
     */
    private boolean hasMore;

    private Drawable defaultDrawable;
    private String tipText;

    /**
     * typeExclusive and typeReward also serve as action codes stamped by setActionTag.
     */
    private static final int typeExclusive = 0;
    private static final int typeReward = 1;
    private static final int typeFooter = 2;
    private static final int typeEmpty = 3;

    /**
     * Compared against DialItem.status; statusWaitReply also serves as the dial action code.
     */
    private static final int statusFinish = 0;
    private static final int statusReplied = 1;
    private static final int statusWaitReply = 2;

    /**
     * All resources used during binding come from this context's Resources, so the adapter must be
     * built with a context whose resources hold them.
     */
    public DialListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        resources = context.getResources();

        greyStateDrawable = resources.getDrawable(R.drawable.task_state_grey);
        waitSelectDrawable = resources.getDrawable(R.drawable.task_state_wait_select);

        colorGrey = resources.getColor(R.color.color_grey_999999);
        colorOrange = resources.getColor(R.color.color_F5A623);

        textFinish = resources.getString(R.string.status_finish);
        textReplied = resources.getString(R.string.status_replied);
        textWaitReply = resources.getString(R.string.status_wait_reply);
    }

    /**
     * With isAppend false the list is replaced, otherwise data is added to the end. Null data adds
     * nothing, so updateItems(null, false, false) empties the list and the placeholder appears.
     * Clearing loadMoreRequested lets the footer ask for the next page again.
     */
    public void updateItems(List<DialListInfo.DialItem> data, boolean isAppend, boolean hasMore) {
        loadMoreRequested = false;

        if (!isAppend) {
            items.clear();
        }

        if (data != null) {
            items.addAll(data);
        }

        this.hasMore = hasMore;
        // This rebinds every row, including the footer; if hasMore is still true, that footer bind
        // issues the next load-more request.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        // When ExUtils.isEmpty holds for items, every position maps to typeEmpty, whatever its index.
        if (ExUtils.isEmpty(items)) {
            type = typeEmpty;
        } else if (position == items.size()) {
            type = typeFooter;
        } else {
            // Only the two known item types get row layouts; any other item type is given the
            // footer layout.
            switch (items.get(position).type) {
                case DialListInfo.TYPE_EXCLUSIVE:
                    type = typeExclusive;
                    break;
                case DialListInfo.TYPE_REWARD:
                    type = typeReward;
                    break;
                default:
                    type = typeFooter;
                    break;
            }
        }

        return type;
    }

    @Override
    public int getItemCount() {
        // Always one more than the data size: the footer after the rows, or with 0 items a count
        // of 1 whose position 0 maps to typeEmpty.
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case typeExclusive:
                viewHolder = new ExclusiveHolder(inflater.inflate(R.layout.item_dial_list_exclusive, parent, false));
                break;
            case typeReward:
                viewHolder = new RewardHolder(inflater.inflate(R.layout.item_dial_list_reward, parent, false));
                break;
            case typeFooter:
                viewHolder = new FooterHolder(inflater.inflate(R.layout.item_list_footer, parent, false));
                break;
            case typeEmpty:
                viewHolder = new EmptyHolder(inflater.inflate(R.layout.layout_no_data, parent, false));
                break;
            default:
                viewHolder = new FooterHolder(inflater.inflate(R.layout.item_list_footer, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed for the position; the casts hold because the holder was created
        // for that same type.
        switch (getItemViewType(position)) {
            case typeExclusive:
                bindExclusive((ExclusiveHolder) holder, position);
                break;
            case typeReward:
                bindReward((RewardHolder) holder, position);
                break;
            case typeFooter:
                bindFooter((FooterHolder) holder, position);
                break;
            case typeEmpty:
                bindEmpty((EmptyHolder) holder, position);
                break;
        }
    }

    private void bindExclusive(ExclusiveHolder holder, int position) {
        DialListInfo.DialItem item = items.get(position);

        holder.portrait.setImageURI(item.portrait);
        holder.title.setText(resources.getString(R.string.my_answer_dial_tip, item.name));
        // Date and charge are joined with a spaced bar, for example a date and a charge shown as
        // "date  |  charge".
        holder.date.setText(String.format("%1$s  |  %2$s", item.date, item.charge));

        // The duration is shown only when positive, divided by 60 and rounded up, so 60 gives 1,
        // 61 gives 2 and 120 gives 2; zero or less hides the view.
        if (item.duration > 0) {
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(resources.getString(R.string.my_answer_duration,
                    (int) Math.ceil(item.duration / 60d)));
        } else {
            holder.duration.setVisibility(View.GONE);
        }

        bindExclusiveStatus(holder, item, position);
    }

    /**
     * Same as the exclusive row, plus the category and question texts; the status handling differs
     * in bindRewardStatus.
     */
    private void bindReward(RewardHolder holder, int position) {
        DialListInfo.DialItem item = items.get(position);

        holder.portrait.setImageURI(item.portrait);
        holder.title.setText(resources.getString(R.string.my_answer_dial_tip, item.name));
        holder.category.setText(item.category);
        holder.date.setText(String.format("%1$s  |  %2$s", item.date, item.charge));
        holder.question.setText(item.question);

        if (item.duration > 0) {
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(resources.getString(R.string.my_answer_duration,
                    (int) Math.ceil(item.duration / 60d)));
        } else {
            holder.duration.setVisibility(View.GONE);
        }

        bindRewardStatus(holder, item, position);
    }

    /**
     * With hasMore, the footer shows loading and the first bind calls onLoadMore; later binds
     * before updateItems only show loading. Without hasMore it shows the no-more view and requests
     * nothing.
     */
    private void bindFooter(FooterHolder holder, int position) {
        if (hasMore) {
            holder.noMoreView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);

            // If no load-more listener is set, the flag stays false, so a listener set later is
            // still called on a later footer bind.
            if (!loadMoreRequested && loadMoreListener != null) {
                loadMoreListener.onLoadMore();
                loadMoreRequested = true;
            }
        } else {
            holder.noMoreView.setVisibility(View.VISIBLE);
            holder.loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The placeholder layout has no per-item content to bind.
     */
    private void bindEmpty(EmptyHolder holder, int position) {

    }

    /**
     * Optional views are hidden first because holders are recycled: a row that showed dial for a
     * waiting item would otherwise keep it when reused for a finished one.
     */
    private void bindExclusiveStatus(ExclusiveHolder holder, DialListInfo.DialItem item, int position) {
        holder.line.setVisibility(View.GONE);
        holder.bottomRoot.setVisibility(View.GONE);

        holder.needPay.setVisibility(View.GONE);
        holder.dial.setVisibility(View.GONE);
        holder.checkComment.setVisibility(View.GONE);

        switch (item.status) {
            case statusFinish:
                holder.statusTag.setText(textFinish);
                holder.statusTag.setTextColor(colorGrey);
                holder.statusTag.setBackground(greyStateDrawable);

                holder.line.setVisibility(View.VISIBLE);
                holder.bottomRoot.setVisibility(View.VISIBLE);

                // A finished row offers check comment only when the item is commented and
                // changeOrder is false.
                if (item.commented && !item.changeOrder) {
                    holder.checkComment.setVisibility(View.VISIBLE);
                    setActionTag(holder.checkComment, typeExclusive, position);
                } else {
                    holder.checkComment.setVisibility(View.GONE);
                }

                break;
            case statusReplied:
                holder.statusTag.setText(textReplied);
                holder.statusTag.setTextColor(colorGrey);
                holder.statusTag.setBackground(greyStateDrawable);

                holder.line.setVisibility(View.VISIBLE);
                holder.bottomRoot.setVisibility(View.VISIBLE);

                // Replied items flagged isMinute also show needPay.
                holder.needPay.setVisibility(item.isMinute ? View.VISIBLE : View.GONE);

                holder.checkComment.setVisibility(item.commented ? View.VISIBLE : View.GONE);
                // The stamp is written even when checkComment is hidden; a GONE view receives no
                // clicks, so the stamp only matters once the view is shown.
                setActionTag(holder.checkComment, typeExclusive, position);

                break;
            case statusWaitReply:
                holder.statusTag.setText(textWaitReply);
                holder.statusTag.setTextColor(colorOrange);
                holder.statusTag.setBackground(waitSelectDrawable);

                holder.dial.setVisibility(View.VISIBLE);
                // The dial view is stamped with statusWaitReply, which the click listener maps to
                // onItemDial.
                setActionTag(holder.dial, statusWaitReply, position);
                break;
        }
    }

    /**
     * Reward rows follow the same reset-then-show pattern, but check detail is offered in all
     * three statuses, and check comment is never shown while waiting.
     */
    private void bindRewardStatus(RewardHolder holder, DialListInfo.DialItem item, int position) {
        holder.dial.setVisibility(View.GONE);
        holder.needPay.setVisibility(View.GONE);
        holder.checkComment.setVisibility(View.GONE);
        holder.checkDetail.setVisibility(View.GONE);

        switch (item.status) {
            case statusFinish:
                holder.statusTag.setText(textFinish);
                holder.statusTag.setTextColor(colorGrey);
                holder.statusTag.setBackground(greyStateDrawable);

                holder.checkDetail.setVisibility(View.VISIBLE);
                setActionTag(holder.checkDetail, typeReward, position);
                holder.checkComment.setVisibility(item.commented ? View.VISIBLE : View.GONE);
                // checkComment is stamped typeExclusive because 0 is the comment action code for
                // both row kinds.
                setActionTag(holder.checkComment, typeExclusive, position);
                break;
            case statusReplied:
                holder.statusTag.setText(textReplied);
                holder.statusTag.setTextColor(colorGrey);
                holder.statusTag.setBackground(greyStateDrawable);

                holder.checkDetail.setVisibility(View.VISIBLE);
                setActionTag(holder.checkDetail, typeReward, position);
                holder.checkComment.setVisibility(item.commented ? View.VISIBLE : View.GONE);
                setActionTag(holder.checkComment, typeExclusive, position);
                holder.needPay.setVisibility(item.isMinute ? View.VISIBLE : View.GONE);
                break;
            case statusWaitReply:
                holder.statusTag.setText(textWaitReply);
                holder.statusTag.setTextColor(colorOrange);
                holder.statusTag.setBackground(waitSelectDrawable);

                holder.dial.setVisibility(View.VISIBLE);
                setActionTag(holder.dial, statusWaitReply, position);
                holder.checkDetail.setVisibility(View.VISIBLE);
                setActionTag(holder.checkDetail, typeReward, position);
                break;
        }
    }

    // The tag holds the action type at index 0 and the item position at index 1.
    private void setActionTag(View v, int type, int position) {
        int[] tag;

        if (v.getTag() == null) {
            tag = new int[2];
            v.setTag(tag);
        } else {
            tag = (int[]) v.getTag();
        }

        tag[0] = type;
        tag[1] = position;
    }

    /**
     * Clicks are ignored until a listener is set here.
     */
    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Both action views send their clicks to the shared clickListener, which tells them apart by
     * their stamps.
     */
    private class ExclusiveHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView portrait;
        private TextView title;
        private TextView date;
        private TextView statusTag;
        private View line;
        private LinearLayout bottomRoot;
        private TextView duration;
        private TextView needPay;

        private View dial;
        private View checkComment;

        private ExclusiveHolder(View itemView) {
            super(itemView);

            portrait = itemView.findViewById(R.id.sdv_dial_list_item_portrait);
            title = itemView.findViewById(R.id.tv_dial_list_item_title);
            date = itemView.findViewById(R.id.tv_dial_list_item_date);
            statusTag = itemView.findViewById(R.id.tv_dial_list_item_status_tag);
            line = itemView.findViewById(R.id.view_dial_list_item_line);
            bottomRoot = itemView.findViewById(R.id.ll_dial_list_bottom_root);
            needPay = itemView.findViewById(R.id.tv_dial_list_need_pay);
            duration = itemView.findViewById(R.id.tv_dial_list_duration);

            dial = itemView.findViewById(R.id.tv_dial_list_item_dial);
            checkComment = itemView.findViewById(R.id.ll_dial_list_action_check_comment);

            dial.setOnClickListener(clickListener);
            checkComment.setOnClickListener(clickListener);
        }
    }

    /**
     * Adds category, question and checkDetail to the exclusive set; dial, checkDetail and
     * checkComment all use the shared clickListener.
     */
    private class RewardHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView portrait;
        private TextView title;
        private TextView category;
        private TextView date;
        private TextView statusTag;
        private TextView question;
        private TextView needPay;
        private TextView duration;

        private TextView dial;
        private View checkDetail;
        private View checkComment;

        private RewardHolder(View itemView) {
            super(itemView);

            portrait = itemView.findViewById(R.id.sdv_dial_list_item_portrait);
            title = itemView.findViewById(R.id.tv_dial_list_item_title);
            category = itemView.findViewById(R.id.tv_dial_list_item_category_tag);
            date = itemView.findViewById(R.id.tv_dial_list_item_date);
            statusTag = itemView.findViewById(R.id.tv_dial_list_item_status_tag);
            question = itemView.findViewById(R.id.tv_dial_list_item_question);
            dial = itemView.findViewById(R.id.tv_dial_list_item_dial);
            needPay = itemView.findViewById(R.id.tv_dial_list_need_pay);
            duration = itemView.findViewById(R.id.tv_dial_list_duration);

            checkDetail = itemView.findViewById(R.id.ll_dial_list_action_check_detail);
            checkComment = itemView.findViewById(R.id.ll_dial_list_action_check_comment);

            checkDetail.setOnClickListener(clickListener);
            checkComment.setOnClickListener(clickListener);

            dial.setOnClickListener(clickListener);
        }
    }

    /**
     * loadingView and noMoreView are toggled against each other by bindFooter.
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
     * Wraps the placeholder layout, which needs no view lookups.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder {

        private EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One listener is shared by all holders. As a field initializer it exists once the adapter is
     * constructed, before onCreateViewHolder creates any holder that uses it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view that was never stamped has a null tag and is ignored, and every click is
            // ignored while no actionListener is set.
            if (v.getTag() != null && actionListener != null) {
                int[] tag = (int[]) v.getTag();

                // The tag code picks the callback: 0 (typeExclusive, the check-comment action) calls
                // onItemComment, 1 (typeReward, the check-detail action) calls onItemDetail, and 2
                // (statusWaitReply) calls onItemDial. Any other code is ignored. The item is looked
                // up by the position stored at bind time.
                switch (tag[0]) {
                    case typeExclusive:
                        actionListener.onItemComment(items.get(tag[1]));
                        break;
                    case typeReward:
                        actionListener.onItemDetail(items.get(tag[1]));
                        break;

                    case statusWaitReply:
                        actionListener.onItemDial(items.get(tag[1]));
                        break;
                }
            }
        }
    };

    /**
     * Each callback receives the DialItem at the position stamped on the clicked view during its
     * last bind.
     */
    public interface OnActionListener {

        void onItemDetail(DialListInfo.DialItem item);

        void onItemComment(DialListInfo.DialItem item);

        void onItemDial(DialListInfo.DialItem item);
    }

    /**
     * The listener set here is called from bindFooter when the footer is bound with hasMore set
     * and no request is pending.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Called at most once between two updateItems calls; the caller is expected to answer with an
     * appending updateItems.
     */
    public interface OnLoadMoreListener {

        void onLoadMore();
    }
}
