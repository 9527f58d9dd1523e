/*
 * Empty abstract supertype extended by DisplayMetric and DropDownItem; it declares no members.
 */
package com.solbevia.alofa.data;

public abstract class BaseData {
}
