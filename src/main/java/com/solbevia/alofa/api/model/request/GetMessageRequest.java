package com.solbevia.alofa.api.model.request;

import com.solbevia.alofa.api.listener.GenericResultWithTypeListener;
import com.solbevia.alofa.api.model.response.GetMessageResponse;

import lombok.Builder;
import lombok.Data;

/**
 * One page (from 0) of the conversation with the recipient.
 */
@Data
@Builder
public class GetMessageRequest {
    private Integer page;
    private String encryptedRecipientId;
    private transient GenericResultWithTypeListener<GetMessageResponse> resultListener;
}
