/*
 * Computes the great-circle distance between two coordinates given in degrees with the haversine
 * formula, returning kilometres for the 6371 radius.
 */
package com.solbevia.alofa.utils;

public class Haversine {
    private static final int EARTH_RADIUS = 6371;

    public static double distance(double startLat, double startLong, double endLat, double endLong) {

        double dLat  = Math.toRadians((endLat - startLat));
        double dLong = Math.toRadians((endLong - startLong));

        startLat = Math.toRadians(startLat);
        endLat   = Math.toRadians(endLat);

        double a = haversin(dLat) + Math.cos(startLat) * Math.cos(endLat) * haversin(dLong);
        // Example: (0,0) to (0,1) gives a≈7.6e-5 and c≈0.01745 rad, so about 111.2 km.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return EARTH_RADIUS * c;
    }

    public static double haversin(double val) {
        return Math.pow(Math.sin(val / 2), 2);
    }
}
