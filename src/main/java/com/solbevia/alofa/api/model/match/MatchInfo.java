package com.solbevia.alofa.api.model.match;

import com.solbevia.alofa.api.model.Message;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One match as the server reports it: the other user, when the match happened (epoch ms), the
 * last message of the conversation if any, and whether the match still stands (false once
 * blocked).
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MatchInfo {
    private String encryptedUserId;
    private Long matchDate;
    private Message lastMessage;
    private boolean matched;
}
