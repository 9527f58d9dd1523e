/*
 * Shows one product's offer and takes payment for it through one of two paths, chosen by the
 * "payment_system" extra. When the extra equals "s", offers come from the Api, the card entry
 * group is shown, and the pay button passes the entered card to StripePaymentUtil. Any other value
 * hides the card group and uses InAppPaymentUtil both to retrieve offers and to launch the order
 * flow. Both paths feed processOfferHolderReceive, which fills the views and stores the
 * offerHolder that the pay button later reads. Success and failure callbacks from either path end
 * in handlePaymentSuccess or handlePaymentFailure, which set the button state and the activity
 * result.
 */
package com.solbevia.alofa.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.common.collect.Lists;
import com.solbevia.alofa.R;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.model.payment.OfferHolder;
import com.solbevia.alofa.api.model.payment.offer.RetrieveOfferRequest;
import com.solbevia.alofa.base.BaseActivity;
import com.solbevia.alofa.enums.ActivityResultCode;
import com.solbevia.alofa.enums.OrderStatus;
import com.solbevia.alofa.payment.PaymentResultListener;
import com.solbevia.alofa.utils.CountryAndCurrencyUtils;
import com.solbevia.alofa.utils.InAppPaymentUtil;
import com.solbevia.alofa.utils.KeyboardUtils;
import com.solbevia.alofa.utils.StripePaymentUtil;
import com.stripe.android.view.CardMultilineWidget;

import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class PaymentActivity extends BaseActivity {

    /**
     * Built and initialised once in onCreate; its listener routes in-app billing events back into
     * this activity.
     */
    InAppPaymentUtil inAppPaymentUtil;
    TextView productTitle, productDescription, productPrice;
    CardMultilineWidget paymentCardInput;
    CheckBox saveForLaterCheckbox;
    Button payNowButton;
    ImageView paymentCartImage;
    Group cardInformationGroup;
    String productId;
    /**
     * Set by processOfferHolderReceive, and also by the Api callback in the "s" path; the pay
     * button reads its first offer when tapped.
     */
    OfferHolder offerHolder;
    /**
     * Read from the launch extras; only the exact value "s" selects the card path, and every other
     * value, null included, selects the in-app path.
     */
    String paymentSystem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

        // Objects.requireNonNull throws when the intent carries no extras; that exception, like
        // any other thrown in this block, is only logged to Crashlytics.
        try {
            this.paymentSystem = Objects.requireNonNull(bundle).getString("payment_system");
            this.productId = Objects.requireNonNull(bundle).getString("product_id");
            // The payment utility is initialised before the product lookup because the in-app
            // branch of updateProductInformation calls it straight away.
            initializePaymentUtility();

            // StringUtils.isEmpty treats both null and "" as missing, and either one ends the
            // activity with PAYMENT_ACTIVITY_NO_PRODUCT.
            if (!StringUtils.isEmpty(this.productId)) {
                updateProductInformation(this.productId);
            } else {
                finishWithResult(ActivityResultCode.PAYMENT_ACTIVITY_NO_PRODUCT);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void initializePaymentUtility() {
        // Maps each billing callback onto this screen: retrieved offers fill the views, a purchase
        // starts the success path, failures re-enable the pay button, and a lost connection or an
        // unknown offer closes the activity with PAYMENT_ACTIVITY_NO_PRODUCT.
        this.inAppPaymentUtil = InAppPaymentUtil.builder().context(this)
                .paymentResultListener(new PaymentResultListener() {
                    @Override
                    public void onOffersRetrieved(OfferHolder offerHolder) {
                        processOfferHolderReceive(offerHolder);
                    }

                    @Override
                    public void onOrderFlowUpdate(OrderStatus orderStatus, String purchaseId) {
                        // Only PURCHASED counts as success, and only FAILED or
                        // PURCHASE_NOT_LAUNCHED count as failure; any other status leaves the
                        // button disabled and showing the in-progress text.
                        if (OrderStatus.IN_APP_ORDER_PURCHASED == orderStatus) {
                            handlePaymentSuccess();
                        } else if (Lists.newArrayList(OrderStatus.IN_APP_ORDER_FAILED, OrderStatus.IN_APP_PURCHASE_NOT_LAUNCHED).contains(orderStatus)) {
                            handlePaymentFailure();
                        }
                    }

                    @Override
                    public void onOrderCreationError(String productId, String errorMessages) {
                        handlePaymentFailure();
                    }

                    @Override
                    public void onBillingConnectionUpdate(boolean connected, int responseCode) {
                        // A connected update needs no action; only a disconnect closes the screen,
                        // whatever the responseCode.
                        if (!connected) {
                            finishWithResult(ActivityResultCode.PAYMENT_ACTIVITY_NO_PRODUCT);
                        }
                    }

                    @Override
                    public void onOfferNotFound(String serverId, String extra1, String extra2) {
                        finishWithResult(ActivityResultCode.PAYMENT_ACTIVITY_NO_PRODUCT);
                    }
                })
                .build().init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, not only at creation, so the soft keyboard is hidden whenever
        // the window comes back to the front.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void updateProductInformation(String productId) {
        if ("s".equals(this.paymentSystem)) {
            Api.getInstance(this).retrieveOffers(RetrieveOfferRequest.builder().productId(productId).resultListener(type -> {
                // The response object is stored before the check, so offerHolder is overwritten
                // even when the request or the holder reports failure.
                this.offerHolder = type.getObject();
                // Both the transport result and the holder's own success flag must be true;
                // otherwise the screen closes with PAYMENT_ACTIVITY_NO_PRODUCT.
                if (type.isSuccess() && type.getObject().isSuccess()) {
                    processOfferHolderReceive(offerHolder);
                } else {
                    finishWithResult(ActivityResultCode.PAYMENT_ACTIVITY_NO_PRODUCT);
                }
            }).build());
            // Runs right after the request is queued, without waiting for the offer callback.
            this.cardInformationGroup.setVisibility(View.VISIBLE);
        } else {
            this.cardInformationGroup.setVisibility(View.GONE);
            // Results come back asynchronously through onOffersRetrieved or onOfferNotFound in the
            // listener built by initializePaymentUtility.
            this.inAppPaymentUtil.retrieveOffers(productId);
        }

    }

    private void processOfferHolderReceive(OfferHolder offerHolder) {
        final Locale locale = CountryAndCurrencyUtils.getCurrentLocale(this);
        // The image and the price both come from the first offer only; any further offers in the
        // holder are not shown.
        Glide.with(getApplicationContext()).load(offerHolder.getFirstOffer().getImage()).into(paymentCartImage);
        productTitle.setText(offerHolder.getProduct().getCaption());
        productDescription.setText(offerHolder.getProduct().getDescription());
        // The price text is picked by the locale that CountryAndCurrencyUtils reports for this
        // device.
        productPrice.setText(offerHolder.getFirstOffer().getPriceByLocale(locale));
        this.offerHolder = offerHolder;
    }

    @Override
    protected void setActivityItems() {
        productTitle = findViewById(R.id.productTitle);
        productDescription = findViewById(R.id.productDescription);
        productPrice = findViewById(R.id.productPrice);
        paymentCardInput = findViewById(R.id.paymentCardInput);
        saveForLaterCheckbox = findViewById(R.id.saveForLaterCheckbox);
        payNowButton = findViewById(R.id.payNowButton);
        paymentCartImage = findViewById(R.id.paymentCartImage);
        cardInformationGroup = findViewById(R.id.cardInformationGroup);
        // Listeners are attached only after the lookups above, because setEvents uses
        // payNowButton.
        setEvents();
    }

    private void setEvents() {
        final PaymentActivity activity = this;

        payNowButton.setOnClickListener(view -> {
            KeyboardUtils.hideSoftKeyboard(activity);
            // The button is disabled and relabelled before either payment starts, so a second tap
            // cannot start a second payment while the first is pending; only handlePaymentFailure
            // re-enables it.
            activity.payNowButton.setText(activity.getString(R.string.payment_in_progress));
            activity.payNowButton.setEnabled(false);
            if ("s".equals(activity.paymentSystem)) {
                StripePaymentUtil.builder()
                        .context(activity)
                        .card(activity.paymentCardInput.getCard())
                        .productId(activity.productId)
                        .offer(activity.offerHolder.getFirstOffer())
                        .paymentResultListener(new com.solbevia.alofa.api.listener.PaymentResultListener() {
                            @Override
                            public void onSuccess(String referenceId) {
                                handlePaymentSuccess();
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                handlePaymentFailure();
                            }
                        })
                        .build().pay();
            } else {
                // The in-app path does not use the card widget; the purchase result comes back
                // through onOrderFlowUpdate.
                this.inAppPaymentUtil.launchOrderFlow(activity, this.offerHolder.getFirstOffer());
            }
        });
    }

    /**
     * Restores the pay button's label and enabled state so the user can retry; the activity stays
     * open.
     */
    final void handlePaymentFailure() {
        payNowButton.setEnabled(true);
        payNowButton.setText(getString(R.string.pay));
    }

    /**
     * Locks the button in a green success state, then finishes with PAYMENT_ACTIVITY_SUCCESS after
     * a 2000 ms Handler delay, so the confirmation stays visible for about two seconds.
     */
    final void handlePaymentSuccess() {
        payNowButton.setEnabled(false);
        payNowButton.setText(getString(R.string.charge_success));
        payNowButton.setBackgroundColor(getResources().getColor(R.color.green));
        final PaymentActivity context = this;
        new Handler().postDelayed(() -> context.finishWithResult(ActivityResultCode.PAYMENT_ACTIVITY_SUCCESS), 2000);
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_payment;
    }
}
