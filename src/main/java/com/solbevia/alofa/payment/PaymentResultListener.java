/*
 * Callbacks for billing connection changes, retrieved offers, offers not found, order status
 * changes and order creation errors.
 */
package com.solbevia.alofa.payment;

import com.solbevia.alofa.api.model.payment.OfferHolder;
import com.solbevia.alofa.enums.OrderStatus;

public interface PaymentResultListener {
    void onBillingConnectionUpdate(boolean connected, int status);
    void onOffersRetrieved(OfferHolder offers);
    void onOfferNotFound(String offerId, String orderNumber, String productCode);
    void onOrderFlowUpdate(OrderStatus orderStatus, String orderId);
    void onOrderCreationError(String orderNumber, String errorCode);
}
