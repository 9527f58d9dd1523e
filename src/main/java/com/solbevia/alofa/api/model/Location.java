/*
 * Geographic position in degrees, built with Lombok's builder.
 */
package com.solbevia.alofa.api.model;

import lombok.Builder;

@lombok.Data
@Builder
public class Location {
    private double latitude;
    private double longitude;

    Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
