/*
 * Renders one MatchHolder into a match list row and wires its tap to a MatchItemEventListener. The
 * constructor looks up the child views once, and bind fills them each time the RecyclerView reuses
 * the holder. bind writes the name with age, the relative match time, a circular profile image, a
 * preview of the last message with unread styling, a blocked label, and finally the click handler.
 * Each visibility decision sets both its shown and hidden state, so a recycled row does not keep
 * leftovers from the item it showed before.
 */
package com.solbevia.alofa.match.view;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solbevia.alofa.R;
import com.solbevia.alofa.api.model.Message;
import com.solbevia.alofa.api.model.match.MatchHolder;
import com.solbevia.alofa.match.listener.MatchItemEventListener;
import com.solbevia.alofa.utils.MatchingUtil;

public class MatchItemListViewHolder extends RecyclerView.ViewHolder {

    /**
     * The root item view, kept for its Context and as the click target in bind.
     */
    private View view;

    private ImageView imgUser;
    private TextView tvUserName;
    private TextView tvLastMessage;
    private TextView tvMatchTime;
    private TextView tvMessageCount;
    private TextView textViewMatchStatus;

    public MatchItemListViewHolder(View itemView) {
        super(itemView);

        view = itemView;

        // The profile picture lives in the view with id paymentCartImage.
        this.imgUser = itemView.findViewById(R.id.paymentCartImage);
        this.tvUserName = itemView.findViewById(R.id.tvUserName);
        this.tvLastMessage = itemView.findViewById(R.id.tvLastMessage);
        this.tvMatchTime = itemView.findViewById(R.id.tvMatchTime);
        this.tvMessageCount = itemView.findViewById(R.id.tvMessageCount);
        this.textViewMatchStatus = itemView.findViewById(R.id.textViewMatchStatus);
    }

    public void bind(final MatchHolder matchHolder, final MatchItemEventListener eventListener) {
        tvUserName.setText(MatchingUtil.getNameWithAge(matchHolder));

        tvMatchTime.setText(MatchingUtil.getRelativeTime(view.getContext(), matchHolder.getMatchInfo().getMatchDate()));

        // Both the profile and its quick image URL must be present before Glide is asked to load.
        // Otherwise INVISIBLE hides the image but keeps its layout space, so the text columns do
        // not shift.
        if (matchHolder.getProfile() != null && matchHolder.getProfile().getQuickImageUrl() != null) {
            imgUser.setVisibility(View.VISIBLE);
            // Glide ties the load to the item view and fills imgUser asynchronously, with
            // centre-crop and circle-crop options applied in turn.
            Glide.with(view)
                    .load(matchHolder.getProfile().getQuickImageUrl())
                    .apply(RequestOptions.centerCropTransform())
                    .apply(RequestOptions.circleCropTransform())
                    .into(imgUser);
        } else {
            imgUser.setVisibility(View.INVISIBLE);
        }

        // With a last message, its body is shown. Without one, a prompt string takes its place and
        // the counter is GONE, which frees its space.
        if (matchHolder.getMatchInfo() != null && matchHolder.getMatchInfo().getLastMessage() != null) {
            Message lastMessage = matchHolder.getMatchInfo().getLastMessage();

            if (lastMessage != null) {
                tvLastMessage.setText(lastMessage.getMessageBody());
            }

            // isOwnerRead false marks the message unread: the counter appears and the preview
            // turns black. A read message hides the counter and uses dark gray.
            if (lastMessage != null && !lastMessage.isOwnerRead()) {
                tvMessageCount.setVisibility(View.VISIBLE);
                tvLastMessage.setTextColor(ContextCompat.getColor(view.getContext(), R.color.black));
            } else {
                tvMessageCount.setVisibility(View.INVISIBLE);
                tvLastMessage.setTextColor(ContextCompat.getColor(view.getContext(), R.color.dark_gray));
            }
        } else {
            tvLastMessage.setText(view.getContext().getString(R.string.write_to_meet));
            tvMessageCount.setVisibility(View.GONE);
        }

        // A recycled holder that showed "blocked" hides the label again for a matched row.
        if(!matchHolder.getMatchInfo().isMatched()) {
            // An unmatched row shows the blocked string as its status.
            textViewMatchStatus.setText(view.getContext().getString(R.string.blocked));
            textViewMatchStatus.setVisibility(View.VISIBLE);
        } else {
            textViewMatchStatus.setVisibility(View.GONE);
        }

        // The lambda captures the matchHolder from this bind. Rebinding a recycled view replaces
        // the listener, so a tap always reports the row's current item.
        view.setOnClickListener(v -> eventListener.onClick(matchHolder));
    }
}
