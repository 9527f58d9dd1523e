/*
 * A callback that receives a picked country's name and code.
 */
package com.solbevia.alofa.view.countrypicker;

public interface CountryPickerListener {

    void onSelectCountry(String name, String code);
}
