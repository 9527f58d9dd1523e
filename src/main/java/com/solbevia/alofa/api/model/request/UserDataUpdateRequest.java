package com.solbevia.alofa.api.model.request;

import com.solbevia.alofa.api.listener.GenericResultListener;

import lombok.Builder;
import lombok.Data;

/**
 * One data update, serialized with Gson as the body: the data type's wire name, its content as a
 * JSON string, and whether it applies immediately. The listener is transient, so it is not sent.
 */
@Data
@Builder
public class UserDataUpdateRequest {
    private String dataType;
    private String dataContent;
    private boolean immediate;
    private transient GenericResultListener resultListener;
}
