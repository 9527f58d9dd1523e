/*
 * Shows a country row with a flag and a label, and lets the user change it through a picker dialog
 * opened by tapping anywhere on the view. Picking a country stores its code, clears any error
 * styling and notifies the registered listener, while updateCountryByCode fills the same widgets
 * from code without notifying anyone. The error look follows the public isErrorState flag, which
 * changeToErrorState and changeToInitialState set and apply together, so writing the field
 * directly does not restyle the view until one of them runs or a country is picked.
 */
package com.solbevia.alofa.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevia.alofa.R;
import com.solbevia.alofa.base.BaseActivity;
import com.solbevia.alofa.data.Country;
import com.solbevia.alofa.view.countrypicker.CountryListAdapter;
import com.solbevia.alofa.view.countrypicker.CountryPicker;

import java.util.Locale;

public class CountrySelectionView  extends LinearLayout {

    /**
     * Only one listener is held; a later call replaces the earlier one, and null stops
     * notifications.
     */
    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        this.onCountryChangeListener = onCountryChangeListener;
    }

    public interface OnCountryChangeListener {

        void onCountryChange(String newCountry);
    }

    public boolean isErrorState = false;
    private OnCountryChangeListener onCountryChangeListener;
    /**
     * Stays null until a country is picked or updateCountryByCode finds a match.
     */
    private String lastSelectedCountryCode;
    private View countryRoundedCornerBackgroundContainerLayout;
    private TextView countryErrorTextView;

    public String getLastSelectedCountryCode() {
        return lastSelectedCountryCode;
    }

    public CountrySelectionView(Context context) {
        super(context);

        init(context, null);
    }

    public CountrySelectionView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    /**
     * Looks the code up in a fresh picker's list and returns without touching the view if no
     * country matches, so the previous flag, label and code stay. The label is written as
     * code/name with no spaces, unlike the picker path, and the stored code comes from the found
     * country while the flag name is built from the argument.
     */
    public void updateCountryByCode(final Context context, final String countryCode) {
        final CountryPicker countryPicker = CountryPicker.newInstance(context, context.getString(R.string.birthday));
        final Country country = countryPicker.findCountryByCode(countryCode);
        if (country == null) {
            return;
        }
        // Lower-casing with Locale.ENGLISH keeps the resource name the same on devices whose
        // default locale changes letter case differently, such as Turkish.
        final String flag = "flag_" + countryCode.toLowerCase(Locale.ENGLISH);
        ImageView flagImageView = findViewById(R.id.countryFlag);
        flagImageView.setImageResource(CountryListAdapter.getResId(flag));
        TextView selectedCountry = findViewById(R.id.selectedCountry);
        selectedCountry.setText(country.getCode().concat("/").concat(country.getName()));
        lastSelectedCountryCode = country.getCode();
    }

    private void init(final Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_content_country_selection, this, true);

        countryRoundedCornerBackgroundContainerLayout = findViewById(R.id.countryRoundedCornerBackgroundContainerLayout);
        countryErrorTextView = findViewById(R.id.countryErrorTextView);

        // The listener is on the whole layout, so a tap on any child that does not consume clicks
        // opens the picker.
        this.setOnClickListener(clickedView -> showPicker(context));
    }

    private void refreshViewState() {
        if (isErrorState) {
            changeToErrorState();
        } else {
            changeToInitialState();
        }
    }

    public void changeToInitialState() {
        isErrorState = false;
        if (countryRoundedCornerBackgroundContainerLayout != null) {
            countryRoundedCornerBackgroundContainerLayout.setBackgroundResource(R.drawable.settings_rounded_corner);
        }

        if (countryErrorTextView != null) {
            countryErrorTextView.setVisibility(GONE);
        }
    }

    public void changeToErrorState() {
        isErrorState = true;
        if (countryRoundedCornerBackgroundContainerLayout != null) {
            countryRoundedCornerBackgroundContainerLayout.setBackgroundResource(R.drawable.settings_error_rounded_corner);
        }

        if (countryErrorTextView != null) {
            countryErrorTextView.setVisibility(VISIBLE);
        }
    }

    private void showPicker(Context context) {
        // The cast requires a BaseActivity context; any other context throws ClassCastException on
        // tap.
        android.support.v4.app.FragmentManager fm = ((BaseActivity) context).getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        final CountryPicker picker = CountryPicker.newInstance(context, context.getString(R.string.birthday));
        picker.setListener((name, code) -> {
            TextView selectedCountry = findViewById(R.id.selectedCountry);
            // Clearing the flag first makes refreshViewState take the initial-state branch,
            // removing the error border and text once a country is chosen.
            isErrorState = false;
            refreshViewState();
            selectedCountry.setText(code.concat(" / ").concat(name));
            final String flag = "flag_" +  code.toLowerCase(Locale.ENGLISH);
            ImageView flagImageView = findViewById(R.id.countryFlag);
            flagImageView.setImageResource(CountryListAdapter.getResId(flag));
            // Stored before the callback, so a listener calling getLastSelectedCountryCode already
            // sees the new code.
            lastSelectedCountryCode = code;
            if (onCountryChangeListener != null) {
                onCountryChangeListener.onCountryChange(code);
            }
        });
        picker.show(ft, "dialog");
    }
}
