/*
 * Numbered help list. Row 0 acts as a link: tapping it passes its name and code to the action
 * listener. Every other row expands or collapses its answer. The expanded state lives in each
 * item's extend flag, so it survives view recycling, and a toggle rebinds only that row.
 */
package com.finance.lawyer.center.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.center.bean.HelpInfo;

import java.util.ArrayList;
import java.util.List;

public class HelpAdapter extends android.support.v7.widget.RecyclerView.Adapter {

    private List<HelpInfo.HelpItem> items = new ArrayList<HelpInfo.HelpItem>();
    private LayoutInflater inflater;
    private Resources resources;
    private OnActionListener actionListener;

    /**
     * One listener shared by every title row; the row is found from the position tag set in
     * onBindViewHolder.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            HelpInfo.HelpItem item = items.get(position);
            if (position == 0) {
                if (actionListener != null) {
                    // Passes item.name as the url argument and item.code as the title argument of
                    // onAction.
                    actionListener.onAction(item.name, item.code);
                }
            } else {
                // Flipping the flag and notifying only this position rebinds that row alone, and
                // onBindViewHolder then shows or hides the answer.
                item.extend = !item.extend;
                notifyItemChanged(position);
            }
        }
    };

    public HelpAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    /**
     * Entries are copied into the adapter's own list, so a later change to the caller's list is
     * not shown; null leaves the list empty.
     */
    public void setItems(List<HelpInfo.HelpItem> newItems) {
        items.clear();
        if (newItems != null) {
            this.items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.item_help, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        HelpInfo.HelpItem item = items.get(position);
        // Serials count from 1, so position 0 shows 1.
        itemHolder.serialText.setText(resources.getString(
                R.string.help_item_serial, position + 1));
        // The question view shows code and the answer view shows name.
        itemHolder.questionText.setText(item.code);
        itemHolder.answerText.setText(item.name);

        itemHolder.titleRoot.setTag(position);
        itemHolder.answerText.setTag(position);

        // Row 0 never shows an arrow and stays collapsed whatever its extend flag is, because taps
        // on it go to the action listener instead.
        itemHolder.arrowImage.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        if (position == 0 || !item.extend) {
            itemHolder.arrowImage.setImageResource(R.drawable.arrow_down_grey);
            itemHolder.lineView.setVisibility(View.VISIBLE);
            itemHolder.answerRoot.setVisibility(View.GONE);
        } else {
            itemHolder.arrowImage.setImageResource(R.drawable.arrow_up_grey);
            itemHolder.lineView.setVisibility(View.GONE);
            itemHolder.answerRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnActionListener {

        void onAction(String url, String title);

    }

    private class ItemHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        private View titleRoot;
        private TextView serialText;
        private TextView questionText;
        private ImageView arrowImage;
        private View lineView;
        private View answerRoot;
        private TextView answerText;

        public ItemHolder(View itemView) {
            super(itemView);

            titleRoot = itemView.findViewById(R.id.ll_title_root);
            serialText = itemView.findViewById(R.id.tv_serial);
            questionText = itemView.findViewById(R.id.tv_question);
            arrowImage = itemView.findViewById(R.id.iv_arrow);
            lineView = itemView.findViewById(R.id.view_line);
            answerRoot = itemView.findViewById(R.id.ll_answer_root);
            answerText = itemView.findViewById(R.id.tv_answer);

            // Only the title row is clickable, so tapping the answer area does not collapse it.
            titleRoot.setOnClickListener(clickListener);
        }
    }
}
