/*
 * Ties each vote to a one-letter code and to the swipe directions that count as it: any rightward
 * swipe (top, level or bottom) is a like, and any leftward one is a skip.
 */
package com.solbevia.alofa.match;

import com.google.common.collect.ImmutableList;
import com.mindorks.placeholderview.SwipeDirection;

import java.util.Collections;
import java.util.List;

public enum VoteEnum {

    /**
     * Both ImmutableList and Collections.emptyList are unmodifiable, so callers of getDirections
     * cannot change the lists.
     */
    LIKE("L", ImmutableList.of(SwipeDirection.RIGHT_TOP, SwipeDirection.RIGHT, SwipeDirection.RIGHT_BOTTOM)),
    SKIP("D", ImmutableList.of(SwipeDirection.LEFT_TOP, SwipeDirection.LEFT, SwipeDirection.LEFT_BOTTOM)),
    /**
     * DO_NOTHING has an empty direction list, so no swipe direction reaches it through
     * getDirections; its code is N.
     */
    DO_NOTHING("N", Collections.emptyList());

    private String code;
    private List<SwipeDirection> directions;

    VoteEnum(String code, List<SwipeDirection> directions) {
        this.code = code;
        this.directions = directions;
    }

    VoteEnum() {
    }

    public String getCode() {
        return code;
    }

    public List<SwipeDirection> getDirections() {
        return directions;
    }
}
