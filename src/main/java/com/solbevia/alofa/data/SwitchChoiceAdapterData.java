/*
 * Row model for a switchable choice with its value, label, selected flag and selection callback.
 */
package com.solbevia.alofa.data;

import com.solbevia.alofa.view.SwitchChoiceView;

public class SwitchChoiceAdapterData {
    public String value;
    public String choiceText;
    public boolean isSelected;
    public SwitchChoiceView.OnSelectionChanged onSelectionChanged;
}
