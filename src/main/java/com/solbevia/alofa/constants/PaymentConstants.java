/*
 * Product identifier strings for purchases; the unlimited-swipe one is sent to the payment screen.
 */
package com.solbevia.alofa.constants;

public class PaymentConstants {

    public static final String UNLIMITED_SWIPE_PRODUCT_ID = "prod_inapp_unlimited";
    public static final String DONATION_TEST_PRODUCT_ID = "prod_DjUxnt8GsDPNVM";
}
