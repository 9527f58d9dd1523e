package com.solbevia.alofa.api.model;

import lombok.Builder;

/**
 * A vote on another user; vote holds the wire code of a VoteEnum ("L" or "D").
 */
@lombok.Data
@Builder
public class VoteRequest {
    private String encryptedUserId;
    private String vote;
}
