/*
 * Carries an encrypted user id, a token and a socket id; Lombok generates accessors, a builder and
 * both constructors.
 */
package com.solbevia.alofa.match.message.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class VerifyRequest {
    private String encryptedUserId;
    private String token;
    private String socketId;
}
