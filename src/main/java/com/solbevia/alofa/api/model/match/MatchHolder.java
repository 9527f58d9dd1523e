package com.solbevia.alofa.api.model.match;

import com.solbevia.alofa.data.Profile;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

/**
 * Pairs a match with the other user's profile, which is filled in after a separate lookup.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MatchHolder {
    private MatchInfo matchInfo;
    private Profile profile;

    /**
     * Valid when it names the matched user, which is all the conversation needs to load.
     */
    public boolean isValid() {
        return matchInfo != null && !StringUtils.isEmpty(matchInfo.getEncryptedUserId());
    }
}
