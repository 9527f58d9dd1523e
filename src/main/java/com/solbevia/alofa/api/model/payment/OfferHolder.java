/*
 * Result of an offer lookup: the offers, their product, a success flag and error code and text,
 * with helpers to pick offers.
 */
package com.solbevia.alofa.api.model.payment;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OfferHolder {

    private List<Offer> offerList;
    private Product product;
    private boolean success;

    private String errorCode;
    private String errorDesc;

    /**
     * Returns null when the list is null or empty.
     */
    public Offer getFirstOffer() {
        if (!CollectionUtils.isEmpty(offerList)) return offerList.get(0);
        return null;
    }

    /**
     * Returns the first offer whose id matches; a null list or offer id throws.
     */
    public Offer findOffer(String offerId) {
        for (Offer o : offerList) {
            if (o.getId().equals(offerId)) {
                return o;
            }
        }
        return null;
    }
}
