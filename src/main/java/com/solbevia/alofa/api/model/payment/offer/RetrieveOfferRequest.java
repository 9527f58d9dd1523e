/*
 * Request for a product's offer, carrying an optional product id and a listener that receives the
 * resulting OfferHolder.
 */
package com.solbevia.alofa.api.model.payment.offer;

import com.solbevia.alofa.api.listener.GenericResultWithTypeListener;
import com.solbevia.alofa.api.model.payment.OfferHolder;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@Setter
@Builder
public class RetrieveOfferRequest {
    private String productId;
    /**
     * Lombok makes build() and the setter throw NullPointerException on null.
     */
    @NonNull
    private GenericResultWithTypeListener<OfferHolder> resultListener;
}
