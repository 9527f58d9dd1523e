/*
 * Result of finalizing an order, holding a success flag plus an error code and description.
 */
package com.solbevia.alofa.api.model.payment.order;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@Setter
@ToString
@Builder
public class FinalizeOrderResponse {
    private String errorCode;
    private String errorDesc;
    private boolean success;
}
