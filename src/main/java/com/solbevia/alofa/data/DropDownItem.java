/*
 * Mutable pair of public strings, display name and value, both null until assigned.
 */
package com.solbevia.alofa.data;

public class DropDownItem extends BaseData {
    public String displayName;
    public String displayValue;
}
