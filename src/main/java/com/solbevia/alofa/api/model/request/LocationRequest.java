package com.solbevia.alofa.api.model.request;

import com.solbevia.alofa.api.listener.GenericResultListener;
import com.solbevia.alofa.api.model.Location;

import lombok.Builder;
import lombok.Data;

/**
 * Only the location is sent; the listener gets the outcome.
 */
@Data
@Builder
public class LocationRequest {
    private Location location;
    private transient GenericResultListener resultListener;
}
