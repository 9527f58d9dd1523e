/*
 * Offer data that Lombok builds and gives accessors, optionally carrying Play billing SkuDetails,
 * plus a locale-aware price label.
 */
package com.solbevia.alofa.api.model.payment;

import com.android.billingclient.api.SkuDetails;
import com.solbevia.alofa.utils.StripePaymentUtil;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class Offer {

    private String id;

    private Double price;
    private String currency;
    private String priceWithCurrency;
    private String image;

    private Map<String, String> attributes;

    private SkuDetails skuDetails;

    /**
     * Divides price by 100 (1999 becomes 19.99), passes it through StripePaymentUtil.priceRound
     * with 2 places, and formats it as "19.99" plus a space and the currency symbol for the
     * locale; a null price or currency throws, and Currency.getInstance rejects unknown codes.
     */
    public String getPriceByLocale(@NonNull Locale locale) {
        return new DecimalFormat("#.00").format(StripePaymentUtil.priceRound(price * 1.0 / 100.0, 2)) + " " + Currency.getInstance(currency.toUpperCase()).getSymbol(locale);
    }
}
