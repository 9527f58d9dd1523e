package com.solbevia.alofa.api.model.request;

import com.solbevia.alofa.api.enums.AuthenticateType;
import com.solbevia.alofa.api.listener.GenericResultListener;

import java.util.Map;

import lombok.Builder;
import lombok.Data;

/**
 * The authentication data is keyed by header name; AuthCaller sends the value that belongs to the
 * authenticate type as that header.
 */
@Data
@Builder
public class AuthenticateRequest {
    private AuthenticateType authenticateType;
    private Map<String, String> authenticationData;
    private transient GenericResultListener resultListener;
}
