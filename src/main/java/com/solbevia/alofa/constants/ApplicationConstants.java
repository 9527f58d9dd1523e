/*
 * Holds the shared preference name; the private constructor blocks instantiation.
 */
package com.solbevia.alofa.constants;

public class ApplicationConstants {

    private ApplicationConstants(){

    }

    public static final String PREFERENCE_NAME = "ALOFA";
}
