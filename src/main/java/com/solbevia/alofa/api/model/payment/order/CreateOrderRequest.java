/*
 * Request to create an order for a product offer at a given currency and price, whose listener
 * receives a CreateOrderResponse.
 */
package com.solbevia.alofa.api.model.payment.order;

import com.solbevia.alofa.api.listener.GenericResultWithTypeListener;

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
public class CreateOrderRequest {
    private String productId;
    private String offerId;
    private String currency;
    private Double price;
    /**
     * Required: build() and the setter throw NullPointerException when given null.
     */
    @NonNull
    private GenericResultWithTypeListener<CreateOrderResponse> resultListener;
}
