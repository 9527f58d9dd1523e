package com.solbevia.alofa.api.model.request;

import com.solbevia.alofa.api.listener.GenericResultWithTypeListener;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Data;

/**
 * Asks for the given data types of several users at once; the reply maps each encrypted id to its
 * sections ("data") and their fields.
 */
@Data
@Builder
public class GetExternalUserDataRequest {
    private List<String> encryptedUserId;
    private List<String> dataList;
    private transient GenericResultWithTypeListener<Map<String, Map<String, Map<String, Object>>>> resultListener;
}
