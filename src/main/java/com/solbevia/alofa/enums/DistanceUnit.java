/*
 * Unit choice for distances, kilometres or miles, with no conversion logic.
 */
package com.solbevia.alofa.enums;

public enum DistanceUnit {
    KM, MILE
}
