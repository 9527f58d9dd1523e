/*
 * Shows chat messages in a RecyclerView with two row kinds. Messages whose isOwnerMessage is true
 * use the outgoing layout and SendItemViewHolder; all others use the incoming layout and
 * ReceiveItemViewHolder, which also shows the sender's first name and avatar. getItemViewType
 * picks the kind, onCreateViewHolder inflates it, and onBindViewHolder casts by that same type.
 * The list is held by reference and changed in place by add, addAll, remove and clear, each with a
 * fine-grained notification; setMessages swaps the list without any notification.
 */
package com.solbevia.alofa.match.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solbevia.alofa.R;
import com.solbevia.alofa.api.model.Message;

import java.util.List;

import lombok.Builder;

public class MessageListAdapter extends RecyclerView.Adapter {


    /**
     * View type numbers returned by getItemViewType; both switches below must use the same values
     * to cast correctly.
     */
    private static final int TYPE_RECEIVE = 0;
    private static final int TYPE_SEND = 1;

    private Context context;
    private List<Message> messages;

    @Builder
    MessageListAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case TYPE_RECEIVE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.incoming_maessage_layout, parent, false);
                viewHolder = new ReceiveItemViewHolder(view);
                break;
            // An unexpected view type also gets the outgoing layout, since default shares this
            // branch.
            case TYPE_SEND:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.outgoing_message_layout, parent, false);
                viewHolder = new SendItemViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Message message = messages.get(position);

        switch (holder.getItemViewType()) {
            case TYPE_RECEIVE:
                ((ReceiveItemViewHolder) holder).bind(message);
                break;
            case TYPE_SEND:
                ((SendItemViewHolder) holder).bind(message);
        }
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).isOwnerMessage() ? TYPE_SEND : TYPE_RECEIVE;
    }

    /**
     * Empties the list with a single full refresh, whereas clear removes rows one by one with a
     * removal notification each.
     */
    public void cleanAll() {
        messages.clear();
        notifyDataSetChanged();
    }

    /**
     * With isOnTop the message goes to index 0 and earlier rows shift down; otherwise it is
     * appended, and the new last index, size minus one, is reported.
     */
    public void add(Message message, boolean isOnTop) {
        if (isOnTop) {
            messages.add(0, message);
            notifyItemInserted(0);
        } else {
            messages.add(message);
            notifyItemInserted(messages.size() - 1);
        }
    }

    /**
     * The parameter shadows the field, so the loop reads the passed list while add writes the
     * adapter's own. Adding on top one at a time reverses the order: adding [a, b] on top leaves b
     * above a.
     */
    public void addAll(List<Message> messages, boolean isOnTop) {
        for (Message message : messages) {
            add(message, isOnTop);
        }
    }

    /**
     * indexOf uses equals to decide which row goes: only the first match is removed, and an item
     * not in the list is ignored.
     */
    public void remove(Message item) {
        int position = messages.indexOf(item);
        if (position > -1) {
            messages.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes index 0 repeatedly until getItemCount reports zero, notifying each removal; a null
     * list reports zero at once, so the loop never runs.
     */
    public void clear() {
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public Message getItem(int position) {
        return messages.get(position);
    }

    public class ReceiveItemViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView txtCuserName;
        TextView txtCMessageBody;
        ImageView imageVCAvatar;

        public ReceiveItemViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageVCAvatar = view.findViewById(R.id.imageVCAvatar);
            txtCuserName = view.findViewById(R.id.txtCuserName);
            txtCMessageBody = view.findViewById(R.id.txtCMessageBody);
        }

        void bind(Message message) {
            txtCMessageBody.setText(message.getMessageBody());
            // Views are reused, so the name and avatar of an earlier message are cleared first.
            txtCuserName.setText(null);
            Glide.with(view).clear(imageVCAvatar);
            // The name and avatar are set only when the profile and that field are present, so a
            // missing one stays cleared from the step above.
            if (message.getProfile() != null) {
                if (message.getProfile().getFirstName() != null)
                    txtCuserName.setText(message.getProfile().getFirstName());
                if (message.getProfile().getQuickImageUrl() != null)
                    Glide.with(view).load(message.getProfile().getQuickImageUrl())
                            .apply(RequestOptions.centerCropTransform())
                            .apply(RequestOptions.circleCropTransform()).into(imageVCAvatar);
            }
        }
    }

    public class SendItemViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView txtCMessageBody;

        public SendItemViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            txtCMessageBody = view.findViewById(R.id.txtCMessageBody);
        }

        /**
         * Outgoing rows show only the body, with no name or avatar.
         */
        void bind(Message message) {
            txtCMessageBody.setText(message.getMessageBody());
        }
    }
}
