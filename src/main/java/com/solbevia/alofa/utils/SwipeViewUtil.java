package com.solbevia.alofa.utils;

import com.mindorks.placeholderview.SwipeDirection;
import com.solbevia.alofa.match.VoteEnum;

public class SwipeViewUtil {

    private SwipeViewUtil() {
    }

    /**
     * The vote whose directions hold the swipe direction; DO_NOTHING when none does.
     */
    public static VoteEnum calculateVote(SwipeDirection direction) {
        for (VoteEnum vote : VoteEnum.values()) {
            if (vote.getDirections().contains(direction)) {
                return vote;
            }
        }
        return VoteEnum.DO_NOTHING;
    }
}
