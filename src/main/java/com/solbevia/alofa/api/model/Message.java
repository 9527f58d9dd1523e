/*
 * A chat message with its creator, its read state and the sender's profile, created through
 * Lombok's builder.
 */
package com.solbevia.alofa.api.model;

import com.google.gson.annotations.SerializedName;
import com.solbevia.alofa.data.Profile;

import lombok.Builder;

@lombok.Data
@Builder
public class Message {
    private Long id;
    private Long creatorId;
    private String messageBody;
    private String subject;
    private boolean ownerMessage;
    private boolean ownerRead;
    private Long createdAt;
    /**
     * The JSON key basicUserData maps onto this field.
     */
    @SerializedName("basicUserData")
    private Profile profile;

    /**
     * Package-private, so code outside this package creates instances through builder().
     */
    Message(Long id, Long creatorId, String messageBody, String subject, boolean ownerMessage, boolean ownerRead, Long createdAt, Profile profile) {
        this.id = id;
        this.creatorId = creatorId;
        this.messageBody = messageBody;
        this.subject = subject;
        this.ownerMessage = ownerMessage;
        this.ownerRead = ownerRead;
        this.createdAt = createdAt;
        this.profile = profile;
    }
}
