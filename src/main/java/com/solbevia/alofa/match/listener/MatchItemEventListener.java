/*
 * Callback that a match list row invokes with its MatchHolder when tapped.
 */
package com.solbevia.alofa.match.listener;

import com.solbevia.alofa.api.model.match.MatchHolder;

public interface MatchItemEventListener {
    void onClick(MatchHolder matchHolder);
}
