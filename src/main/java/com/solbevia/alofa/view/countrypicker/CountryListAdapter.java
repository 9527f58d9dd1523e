/*
 * Adapts a list of countries into list rows built in code, with no layout file. getView builds a
 * horizontal row holding an image and a text only when no recycled view is handed in, and keeps
 * both children in a holder set as the row's tag. It then fills them for the position, getting the
 * flag id from a reflective lookup of a generated drawable field by name.
 */
package com.solbevia.alofa.view.countrypicker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevia.alofa.R;
import com.solbevia.alofa.data.Country;

import java.util.List;
import java.util.Locale;

/**
 * Rows of flag and name for the country picker. Flags are drawables named "flag_" plus the
 * lower-case ISO2 code.
 */
public class CountryListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * getCount, getItem and getView all index into this list, so its order is the row order.
     */
    private final List<Country> countries;

    public CountryListAdapter(Context context, List<Country> countries) {
        this.context = context;
        this.countries = countries;
    }

    /**
     * The drawable id for a name such as "flag_tr", or the plain placeholder flag when the app has
     * no drawable by that name.
     */
    public static int getResId(String drawableName) {
        try {
            // Reads the public static field of that name on the generated drawable class; the null
            // receiver works because the field is static.
            return R.drawable.class.getField(drawableName).getInt(null);
        } catch (Exception e) {
            // Any reflective failure, such as NoSuchFieldException for a code with no drawable,
            // ends here, so a row always gets an image.
            return R.drawable.flag_placeholder;
        }
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Country getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay tied to rows only while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            // 12 dp in pixels, e.g. 36 at density 3, used both as row padding and as the gap
            // between flag and name.
            int padding = (int) (12 * density);

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            holder = new RowHolder();
            holder.flag = new ImageView(context);
            // The flag is 32 by 24 dp, e.g. 96 by 72 pixels at density 3.
            row.addView(holder.flag, new LinearLayout.LayoutParams((int) (32 * density), (int) (24 * density)));
            holder.name = new TextView(context);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameParams.leftMargin = padding;
            row.addView(holder.name, nameParams);

            row.setTag(holder);
            convertView = row;
        } else {
            // Relies on each row made above carrying a RowHolder as its tag.
            holder = (RowHolder) convertView.getTag();
        }

        Country country = countries.get(position);
        holder.name.setText(country.getName());
        // Locale.ENGLISH keeps the lower-casing independent of the device language, so "TR" always
        // becomes "flag_tr".
        holder.flag.setImageResource(getResId("flag_" + country.getCode().toLowerCase(Locale.ENGLISH)));
        return convertView;
    }

    private static class RowHolder {
        ImageView flag;
        TextView name;
    }
}
