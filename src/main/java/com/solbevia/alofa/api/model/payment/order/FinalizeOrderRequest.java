/*
 * Request to finalize an order by id with a string-keyed data map, reporting a
 * FinalizeOrderResponse to its listener.
 */
package com.solbevia.alofa.api.model.payment.order;

import com.solbevia.alofa.api.listener.GenericResultWithTypeListener;

import java.util.Map;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@Setter
@ToString
@Builder
public class FinalizeOrderRequest {
    private String orderId;
    private Map<String, String> data;
    /**
     * Null is rejected by build() and the setter.
     */
    @NonNull
    private GenericResultWithTypeListener<FinalizeOrderResponse> resultListener;
}
