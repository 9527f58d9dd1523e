/*
 * Renders a settings screen from SettingAdapterData entries. Each entry's rowType chooses one of
 * four row kinds: a key-value row, a key row with a switch, a two-line row or a section header.
 * getItemViewType returns that rowType, onCreateViewHolder maps it to a layout and holder, and
 * onBindViewHolder branches on it again to fill the views and attach the entry's click listener.
 * setDataList and addItem both trigger a full refresh.
 */
package com.solbevia.alofa.match.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.solbevia.alofa.R;
import com.solbevia.alofa.data.SettingAdapterData;

import java.util.ArrayList;
import java.util.List;

public class SettingsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds stored in each entry's rowType. The two horizontal kinds share one layout and
     * holder and are told apart only when binding.
     */
    public static final int TYPE_ROW_HORIZONTAL = 0;
    public static final int TYPE_ROW_HORIZONTAL_RADIO = 1;
    public static final int TYPE_ROW_VERTICAL = 2;
    public static final int TYPE_SECTION = 3;

    /**
     * Starts empty so getItemCount works before setDataList. setDataList keeps the passed list
     * itself, so a later addItem appends to the caller's list.
     */
    private List<SettingAdapterData> mData = new ArrayList<>();

    public SettingsListAdapter() {
    }

    public void setDataList(List<SettingAdapterData> dataList) {
        mData = dataList;
        notifyDataSetChanged();
    }

    public void addItem(SettingAdapterData item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ROW_HORIZONTAL || viewType == TYPE_ROW_HORIZONTAL_RADIO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_settings_horizontal, parent, false);
            return new ViewHolderHorizontalRow(view);
        } else if (viewType == TYPE_SECTION) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_header_settings, parent, false);
            return new ViewHolderSection(view);
        } else if (viewType == TYPE_ROW_VERTICAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_settings_vertical, parent, false);
            return new ViewHolderVerticalRow(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch must match the holder created for the same rowType, since getItemViewType
        // and this check read the same field; a mismatch would fail the cast.
        if (mData.get(position).rowType == TYPE_ROW_HORIZONTAL) {
            ViewHolderHorizontalRow horizontalRow = (ViewHolderHorizontalRow) holder;
            horizontalRow.textViewKey.setText(mData.get(position).key);
            horizontalRow.textViewValue.setText(mData.get(position).value);
            // A reused row hides an earlier row's summary when this item has none.
            if (!TextUtils.isEmpty(mData.get(position).summary)) {
                horizontalRow.textViewSum.setText(mData.get(position).summary);
                horizontalRow.textViewSum.setVisibility(View.VISIBLE);
            } else {
                horizontalRow.textViewSum.setVisibility(View.GONE);
            }
            // The switch is hidden because this layout is shared with radio rows, which show it.
            horizontalRow.aSwitch.setVisibility(View.GONE);

            // With no listener a reused row drops its previous click listener.
            if (mData.get(position).clickListener != null) {
                horizontalRow.itemView.setOnClickListener(mData.get(position).clickListener);
            } else {
                horizontalRow.itemView.setOnClickListener(null);
            }
        } else if (mData.get(position).rowType == TYPE_ROW_HORIZONTAL_RADIO) {
            ViewHolderHorizontalRow horizontalRow = (ViewHolderHorizontalRow) holder;
            horizontalRow.textViewKey.setText(mData.get(position).key);
            // Radio rows show no value text; the value string drives the switch instead.
            horizontalRow.textViewValue.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mData.get(position).summary)) {
                horizontalRow.textViewSum.setText(mData.get(position).summary);
                horizontalRow.textViewSum.setVisibility(View.VISIBLE);
            } else {
                horizontalRow.textViewSum.setVisibility(View.GONE);
            }
            horizontalRow.aSwitch.setVisibility(View.VISIBLE);
            // Boolean.valueOf is true only for "true" in any letter case, so "1", "yes" or null
            // leave the switch off.
            horizontalRow.aSwitch.setChecked(Boolean.valueOf(mData.get(position).value));

            if (mData.get(position).clickListener != null) {
                // Here the listener goes on the switch itself, not on the whole row.
                horizontalRow.aSwitch.setOnClickListener(mData.get(position).clickListener);
            }

        } else if (mData.get(position).rowType == TYPE_ROW_VERTICAL) {
            ViewHolderVerticalRow verticalRow = (ViewHolderVerticalRow) holder;
            // The key goes on the first line and the value on the second.
            verticalRow.textViewFirstLine.setText(mData.get(position).key);
            verticalRow.textViewSecondLine.setText(mData.get(position).value);

            if (mData.get(position).clickListener != null) {
                verticalRow.itemView.setOnClickListener(mData.get(position).clickListener);
            }
        } else if (mData.get(position).rowType == TYPE_SECTION) {
            ViewHolderSection viewHolderSection = (ViewHolderSection) holder;
            // A section shows only its key, as the header text.
            viewHolderSection.textView.setText(mData.get(position).key);

            if (mData.get(position).clickListener != null) {
                viewHolderSection.itemView.setOnClickListener(mData.get(position).clickListener);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).rowType;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The id is the position itself, so it follows the row's place in the list rather than its
     * entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by plain and radio horizontal rows, so it holds every view either kind may show or
     * hide.
     */
    private static class ViewHolderHorizontalRow extends RecyclerView.ViewHolder {
        TextView textViewKey;
        TextView textViewValue;
        TextView textViewSum;
        Switch aSwitch;

        ViewHolderHorizontalRow(View itemView) {
            super(itemView);

            textViewKey = itemView.findViewById(R.id.key_of_settings_row);
            textViewValue = itemView.findViewById(R.id.value_of_settings_row);
            aSwitch = itemView.findViewById(R.id.switch_settings_row);
            textViewSum = itemView.findViewById(R.id.key_of_settings_row_sum);
        }
    }

    private static class ViewHolderVerticalRow extends RecyclerView.ViewHolder {
        TextView textViewFirstLine;
        TextView textViewSecondLine;

        ViewHolderVerticalRow(View itemView) {
            super(itemView);

            textViewFirstLine = itemView.findViewById(R.id.first_line_of_settings_row);
            textViewSecondLine = itemView.findViewById(R.id.second_line_of_settings_row);
        }
    }

    static class ViewHolderSection extends RecyclerView.ViewHolder {
        TextView textView;

        ViewHolderSection(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.settings_section);
        }
    }

}
