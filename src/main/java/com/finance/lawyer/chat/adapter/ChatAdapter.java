/*
 * Renders chat messages in a list, one recycled row per Message. getView inflates the row layout
 * once and caches its views in a ViewHolder stored as the row's tag. It then fills the shared name
 * and avatar fields on every call and hands the holder to the item's showMessage, which picks the
 * left or right layout and fills the bubble. setOtherUser and setSelfAvatar store the name and
 * avatar URLs that every row reads and refresh the list, so they can be called at any time after
 * construction.
 */
package com.finance.lawyer.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.chat.model.Message;

import java.util.List;

/**
 * 聊天消息列表，左侧为对方消息，右侧为自己的消息
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    /**
     * Row layout id from the constructor; every row is inflated from it, so that layout must
     * contain every id ViewHolder looks up.
     */
    private int resourceId;

    private String otherName;
    private String otherAvatarUrl;
    private String selfAvatarUrl;

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    public void setOtherUser(String name, String avatarUrl) {
        otherName = name;
        otherAvatarUrl = avatarUrl;
        notifyDataSetChanged();
    }

    public void setSelfAvatar(String avatarUrl) {
        selfAvatarUrl = avatarUrl;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both avatars and the other side's name are set on every bind, for new and recycled rows
        // alike, because showMessage only switches which panel is visible.
        viewHolder.leftName.setText(otherName);
        viewHolder.leftAvatar.setImageURI(otherAvatarUrl);
        viewHolder.rightAvatar.setImageURI(selfAvatarUrl);

        Message message = getItem(position);
        // A null item leaves the row with only the shared fields above updated.
        if (message != null) {
            message.showMessage(viewHolder, getContext());
        }
        return convertView;
    }

    /**
     * Per-row cache of views, filled once when a row is inflated; Message.getBubbleView and the
     * subclasses' showMessage read and change these fields directly.
     */
    public static class ViewHolder {
        public TextView timeText;

        public View leftPanel;
        public SimpleDraweeView leftAvatar;
        public TextView leftName;
        public FrameLayout leftBubble;

        public View rightPanel;
        public SimpleDraweeView rightAvatar;
        public FrameLayout rightBubble;
        public View sendingView;
        public View errorView;
        public TextView descText;

        private ViewHolder(View itemView) {
            timeText = itemView.findViewById(R.id.tv_chat_message_time);

            leftPanel = itemView.findViewById(R.id.ll_chat_message_left);
            leftAvatar = itemView.findViewById(R.id.sdv_chat_message_left_avatar);
            leftName = itemView.findViewById(R.id.tv_chat_message_left_name);
            leftBubble = itemView.findViewById(R.id.fl_chat_message_left_bubble);

            rightPanel = itemView.findViewById(R.id.ll_chat_message_right);
            rightAvatar = itemView.findViewById(R.id.sdv_chat_message_right_avatar);
            rightBubble = itemView.findViewById(R.id.fl_chat_message_right_bubble);
            sendingView = itemView.findViewById(R.id.pb_chat_message_sending);
            errorView = itemView.findViewById(R.id.iv_chat_message_error);
            descText = itemView.findViewById(R.id.tv_chat_message_desc);
        }
    }
}
