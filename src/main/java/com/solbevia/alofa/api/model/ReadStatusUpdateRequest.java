/*
 * Request body that sets the read status for messages from a creator identified by an encrypted
 * id.
 */
package com.solbevia.alofa.api.model;

import lombok.Builder;

@lombok.Data
@Builder
public class ReadStatusUpdateRequest {
    private String creatorEncryptedId;
    private int status;

    ReadStatusUpdateRequest(String creatorEncryptedId, int status) {
        this.creatorEncryptedId = creatorEncryptedId;
        this.status = status;
    }
}
