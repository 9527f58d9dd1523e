/*
 * Builds a name-sorted list of countries from the JVM's ISO country codes and reads the device's
 * current locale.
 */
package com.solbevia.alofa.utils;

import android.content.Context;
import android.os.Build;

import com.solbevia.alofa.data.Country;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryAndCurrencyUtils {
    private CountryAndCurrencyUtils() {
    }

    public static List<Country> getAllCountries() {
        List<Country> allCountries = new ArrayList<>();
        String[] isoCountries = Locale.getISOCountries();

        for (String countryCode : isoCountries) {
            // The locale only carries the country code; getDisplayCountry below uses the default
            // display locale, so names follow the device language.
            Locale locale = new Locale("en", countryCode);

            String iso3 = locale.getISO3Country();
            String iso2 = locale.getCountry();
            String name = locale.getDisplayCountry();

            // A country is skipped if its three-letter code, two-letter code or name is empty.
            if (!"".equals(iso3) &&
                !"".equals(iso2) &&
                !"".equals(name)
            ) {
                allCountries.add(new Country(iso3,iso2, name));
            }
        }

        // Sorted by name with a Collator, so the order follows language rules rather than raw
        // character codes.
        Collections.sort(allCountries, new CountryComparator());
        return allCountries;
    }

    public static Locale getCurrentLocale(Context context) {
        Locale currentLocale;

        // From Android N the configuration holds a priority list of locales, whose first entry is
        // preferred; older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else{
            currentLocale = context.getResources().getConfiguration().locale;
        }

        return currentLocale;
    }
    
    private static class CountryComparator implements Comparator<Country> {
        private Comparator<Object> comparator = Collator.getInstance();

        @Override
        public int compare(Country country1, Country country2) {
            return comparator.compare(country1.name, country2.name);
        }
    }
}
