package com.solbevia.alofa.api.model.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One user the server found matchable; only the id, the profile is fetched separately.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MatchableUserResponse {
    private String encryptedUserId;
}
