/*
 * Named stages and outcomes of an order, from a received request to in-app purchase results.
 */
package com.solbevia.alofa.enums;

public enum OrderStatus {
    REQUEST_RECEIVED,
    LOCAL_ORDER_CREATED,
    IN_APP_PURCHASE_LAUNCHED,
    IN_APP_ORDER_CREATED,
    IN_APP_ORDER_FAILED,
    IN_APP_ORDER_PURCHASED,
    IN_APP_PURCHASE_NOT_LAUNCHED;
}
