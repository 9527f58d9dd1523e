package com.solbevia.alofa.api.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

/**
 * Statistics of the logged-in user; the score stays null until the server has calculated one.
 */
@lombok.Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class UserStatistics {
    private Double alofaScore;
}
