/*
 * Describes one outgoing message and the listener told of its SendMessageResponse; build throws
 * NullPointerException if body, recipient or listener is null.
 */
package com.solbevia.alofa.api.model.request;

import com.solbevia.alofa.api.listener.GenericResultWithTypeListener;

import lombok.Builder;
import lombok.Data;
import lombok.NonNull;

@Data
@Builder
public class SendMessageRequest {
    private String subject;
    @NonNull
    private String body;
    @NonNull
    private String recipientEncryptedId;
    private boolean html;
    @NonNull
    private transient GenericResultWithTypeListener<SendMessageResponse> resultListener;
}
