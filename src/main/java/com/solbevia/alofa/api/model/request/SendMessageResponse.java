/*
 * Reports a send outcome: whether it was sent, its message id, a description and the resulting
 * Message, built through Lombok.
 */
package com.solbevia.alofa.api.model.request;

import com.solbevia.alofa.api.model.Message;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class SendMessageResponse implements Serializable {
    private boolean sent;
    private String messageId;
    private String description;
    private Message message;
}
