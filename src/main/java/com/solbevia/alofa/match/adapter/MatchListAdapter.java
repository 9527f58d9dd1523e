/*
 * Shows a list of match holders in a RecyclerView: every row is inflated from one layout and bound
 * by MatchItemListViewHolder together with the shared event listener. The adapter keeps the
 * caller's list by reference. setMatchHolders swaps that list without a refresh, so the caller
 * must notify afterwards, and cleanAll empties the same list the caller holds.
 */
package com.solbevia.alofa.match.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbevia.alofa.R;
import com.solbevia.alofa.api.model.match.MatchHolder;
import com.solbevia.alofa.match.listener.MatchItemEventListener;
import com.solbevia.alofa.match.view.MatchItemListViewHolder;

import java.util.List;

import lombok.Builder;
import lombok.NonNull;

public class MatchListAdapter extends RecyclerView.Adapter {
    /**
     * The only view type: getItemViewType returns it for every position, so the cast in
     * onBindViewHolder always applies.
     */
    private static final int VT_MATCH = 1;

    private Context context;
    private List<MatchHolder> matchHolders;
    @NonNull
    private MatchItemEventListener listener;

    @Builder
    MatchListAdapter(Context context, List<MatchHolder> matchHolders, @NonNull MatchItemEventListener listener) {
        this.context = context;
        this.matchHolders = matchHolders;
        this.listener = listener;
    }

    public void setMatchHolders(List<MatchHolder> matchHolders) {
        this.matchHolders = matchHolders;
    }

    @android.support.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_type_match_item, parent, false);
        return new MatchItemListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MatchHolder matchHolder = matchHolders.get(position);
        if (holder.getItemViewType() == VT_MATCH) {
            ((MatchItemListViewHolder) holder).bind(matchHolder, listener);
        }
    }

    @Override
    public int getItemCount() {
        return matchHolders != null ? matchHolders.size() : 0;
    }

    /**
     * Needs a non-null, modifiable list, because it clears the caller's own list rather than a
     * copy and then refreshes every row.
     */
    public void cleanAll() {
        matchHolders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return VT_MATCH;
    }
}
