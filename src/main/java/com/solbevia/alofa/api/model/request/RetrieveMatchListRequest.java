/*
 * Pairs an euid with the listener that receives the match-holder list; the Lombok builder throws
 * NullPointerException if the listener is unset.
 */
package com.solbevia.alofa.api.model.request;

import com.solbevia.alofa.api.listener.GenericResultWithTypeListener;
import com.solbevia.alofa.api.model.match.MatchHolder;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.NonNull;

@Data
@Builder
public class RetrieveMatchListRequest {
    private String euid;
    @NonNull
    private GenericResultWithTypeListener<List<MatchHolder>> resultListener;
}
