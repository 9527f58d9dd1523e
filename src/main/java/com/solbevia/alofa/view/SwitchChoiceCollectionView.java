/*
 * A titled block that holds a vertical list of switch choices. init inflates the layout and gives
 * the RecyclerView a LinearLayoutManager. The list shows nothing until a caller passes a
 * SwitchChoiceCollectionListAdapter to setAdapter.
 */
package com.solbevia.alofa.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevia.alofa.R;
import com.solbevia.alofa.match.adapter.SwitchChoiceCollectionListAdapter;

public class SwitchChoiceCollectionView extends LinearLayout {

    private RecyclerView switchCollectionListView;

    private TextView switchChoiceCollectionTitle;

    public SwitchChoiceCollectionView(Context context) {
        super(context);
        init(context, null);
    }

    public SwitchChoiceCollectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_content_switch_choice_collection, this, true);
        switchChoiceCollectionTitle = findViewById(R.id.switchChoiceCollectionTitle);

        switchCollectionListView = findViewById(R.id.switchCollectionListView);
        // Nested scrolling is turned off, so the list does not take nested scroll events itself
        // and leaves scrolling to its container.
        switchCollectionListView.setNestedScrollingEnabled(false);

        // A default LinearLayoutManager lays the rows out vertically, one under another.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        switchCollectionListView.setLayoutManager(layoutManager);
    }
    /**
     * Replaces any earlier adapter. Until this is called the list stays empty.
     */
    public void setAdapter(SwitchChoiceCollectionListAdapter adapter) {
        switchCollectionListView.setAdapter(adapter);
    }

}
