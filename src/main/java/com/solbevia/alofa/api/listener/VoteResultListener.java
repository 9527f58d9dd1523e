/*
 * Callback for a vote, with three separate outcomes: success with match details, a known vote
 * error, or a failed request.
 */
package com.solbevia.alofa.api.listener;

import com.solbevia.alofa.api.enums.VoteErrorEnum;
import com.solbevia.alofa.data.Profile;

public interface VoteResultListener {
    void onSuccess(final boolean isMatched, Profile user, Profile match);
    void onVoteError(final VoteErrorEnum errorEnum);
    void onRequestFailure(String errorCode, String errorMessage);
}
