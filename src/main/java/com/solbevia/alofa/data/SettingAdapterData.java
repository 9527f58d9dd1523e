/*
 * Row model for a settings list with texts, row type and click handler.
 */
package com.solbevia.alofa.data;

import android.view.View;

public class SettingAdapterData {
    public String value;
    public String key;
    public String summary;
    public int rowType;
    public View.OnClickListener clickListener;
}
