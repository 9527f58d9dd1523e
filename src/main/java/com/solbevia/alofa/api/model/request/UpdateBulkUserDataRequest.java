/*
 * Pairs a JSON array of user data updates with a result listener; Lombok's builder rejects null
 * for either.
 */
package com.solbevia.alofa.api.model.request;

import com.solbevia.alofa.api.listener.GenericResultListener;

import lombok.Builder;
import lombok.Data;
import lombok.NonNull;

import org.json.JSONArray;

@Data
@Builder
public class UpdateBulkUserDataRequest {
    @NonNull
    private JSONArray requestArray;
    @NonNull
    private transient GenericResultListener resultListener;
}
