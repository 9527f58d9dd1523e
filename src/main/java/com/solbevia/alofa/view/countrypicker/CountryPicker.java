package com.solbevia.alofa.view.countrypicker;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solbevia.alofa.data.Country;
import com.solbevia.alofa.utils.CountryAndCurrencyUtils;

import java.util.List;

/**
 * Dialog listing every country by name. A pick tells the listener the country's name and ISO2 code
 * and closes the dialog. The list is ready from creation, so findCountryByCode also works on a
 * picker that is never shown.
 */
public class CountryPicker extends DialogFragment {

    private static final String DIALOG_TITLE_KEY = "dialogTitle";

    private final List<Country> countries = CountryAndCurrencyUtils.getAllCountries();
    private CountryPickerListener listener;

    /**
     * The context is the screen that opens the picker and is not needed to build it.
     */
    public static CountryPicker newInstance(Context context, String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(DIALOG_TITLE_KEY, dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    /**
     * The country with this ISO2 code, in any letter case, or null when there is none.
     */
    public Country findCountryByCode(String code) {
        for (Country country : countries) {
            if (country.getCode().equalsIgnoreCase(code)) {
                return country;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getArguments() != null) {
            getDialog().setTitle(getArguments().getString(DIALOG_TITLE_KEY));
        }

        ListView listView = new ListView(getContext());
        listView.setAdapter(new CountryListAdapter(getContext(), countries));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Country country = countries.get(position);
            if (listener != null) {
                listener.onSelectCountry(country.getName(), country.getCode());
            }
            dismiss();
        });
        return listView;
    }
}
