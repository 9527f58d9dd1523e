/*
 * Result of creating an order, pairing local and remote order ids with a success flag and error
 * code and description.
 */
package com.solbevia.alofa.api.model.payment.order;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@Setter
@Builder
public class CreateOrderResponse {
    private String localOrderId;
    private String remoteOrderId;

    private boolean success;
    private String errorCode;
    private String errorDesc;
}
