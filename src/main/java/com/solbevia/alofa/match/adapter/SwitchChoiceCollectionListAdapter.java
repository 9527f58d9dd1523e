/*
 * Lists SwitchChoiceAdapterData entries in a RecyclerView, each row a SwitchChoiceView inflated
 * from one layout. Binding copies an entry's text, value and selected flag into the view and hands
 * it the entry's onSelectionChanged callback. setDataList keeps the given list by reference and
 * refreshes every row.
 */
package com.solbevia.alofa.match.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbevia.alofa.R;
import com.solbevia.alofa.data.SwitchChoiceAdapterData;
import com.solbevia.alofa.view.SwitchChoiceView;

import java.util.ArrayList;
import java.util.List;

public class SwitchChoiceCollectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setDataList needs a non-null list, since getItemCount reads its size with no check.
     */
    private List<SwitchChoiceAdapterData> mData = new ArrayList<>();

    public SwitchChoiceCollectionListAdapter() {
    }

    public void setDataList(List<SwitchChoiceAdapterData> dataList) {
        mData = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_type_swith_collection, parent, false);
        return new SwitchChoiceCollectionViewHolder(view);
    }

    /**
     * All four view properties are set on every bind, so a recycled row shows the current entry's
     * text, value, checked state and callback.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ((SwitchChoiceCollectionViewHolder) holder).switchChoiceView.getSwitchChoiceTitle().setText(mData.get(position).choiceText);
        ((SwitchChoiceCollectionViewHolder) holder).switchChoiceView.setSelectionValue(mData.get(position).value);
        ((SwitchChoiceCollectionViewHolder) holder).switchChoiceView.getSwitchChoiceCompat().setChecked(mData.get(position).isSelected);
        ((SwitchChoiceCollectionViewHolder) holder).switchChoiceView.setOnSelectionChanged(mData.get(position).onSelectionChanged);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Ids are the row positions, not values taken from the entries.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    private static class SwitchChoiceCollectionViewHolder extends RecyclerView.ViewHolder {
        SwitchChoiceView switchChoiceView;

        SwitchChoiceCollectionViewHolder(View itemView) {
            super(itemView);

            // The row layout must contain a view with this id; the holder keeps only that
            // SwitchChoiceView.
            switchChoiceView = itemView.findViewById(R.id.secretModeSwitchView);
        }
    }
}
