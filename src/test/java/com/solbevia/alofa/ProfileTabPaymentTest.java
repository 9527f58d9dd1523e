/*
 * Robolectric tests for the dashboard's profile tab and for PaymentActivity, run against the
 * server store from AppTestBase. Profile-tab tests open tab 0, wait for the own profile, then
 * touch switches, sliders and settings rows. They poll the store until a change arrives or, for
 * refused calls, until the view rolls back. Payment tests launch PaymentActivity with a payment
 * system and a product id. They either let the pay button return unpaid, or feed a purchase into
 * the billing listener and check the finalized order and the lifted vote limit. Plain tests cover
 * DistanceChoiceView, SexChoiceView, SettingsListAdapter and the Offer, OfferHolder and Product
 * rules; the helpers at the end find rows by title, drive touch drags and idle the main looper.
 */
package com.solbevia.alofa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PaidPurchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.solbevia.alofa.activity.DashboardActivity;
import com.solbevia.alofa.activity.OnBoardingActivity;
import com.solbevia.alofa.activity.PaymentActivity;
import com.solbevia.alofa.activity.ProfileDetailActivity;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.listener.ChargeResultListener;
import com.solbevia.alofa.api.listener.VoteResultListener;
import com.solbevia.alofa.api.model.VoteRequest;
import com.solbevia.alofa.api.model.payment.Charge;
import com.solbevia.alofa.api.model.payment.Offer;
import com.solbevia.alofa.api.model.payment.OfferHolder;
import com.solbevia.alofa.api.model.payment.Product;
import com.solbevia.alofa.application.preferences.AppPreference;
import com.solbevia.alofa.application.preferences.PreferenceType;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.data.SettingAdapterData;
import com.solbevia.alofa.enums.ActivityResultCode;
import com.solbevia.alofa.enums.DistanceUnit;
import com.solbevia.alofa.enums.InterestedGenderEnum;
import com.solbevia.alofa.match.adapter.SettingsListAdapter;
import com.solbevia.alofa.api.enums.VoteErrorEnum;
import com.solbevia.alofa.user.UserManager;
import com.solbevia.alofa.utils.LocationUtils;
import com.solbevia.alofa.view.DistanceChoiceView;
import com.solbevia.alofa.view.RangeSeekBar;
import com.solbevia.alofa.view.SexChoiceView;
import com.solbevia.alofa.view.SwitchChoiceView;

import backend.Store;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 (profile tab) and 14 (payment), and the rules underneath them. */
public class ProfileTabPaymentTest extends AppTestBase {

    // ---- job 13: profile tab

    /** On a screen taller than what stands above the looking-for list, every row is still laid out. */
    @Test
    @Config(qualifiers = "w480dp-h1000dp-mdpi")
    public void profileTabShowsOwnDataAndSendsEveryPreference() throws Exception {
        Activity a = openProfileTab("euid-ava");
        Store.User ava = server.store.users.get("euid-ava");
        // The age is computed against today's date, so the expected "Ava, N" text stays right
        // whenever the test runs.
        int age = Period.between(LocalDate.parse("1995-04-12"), LocalDate.now()).getYears();
        assertEquals("Ava, " + age, text(a, R.id.profileDescription));
        // The score counts up, so the test polls until it reaches "10" instead of reading it once.
        waitFor("score counted up to Ben's like", () -> "10".equals(text(a, R.id.alofaScoreTextView)));
        // The photo loads asynchronously, and the drawable stays null until it arrives.
        waitFor("own photo", () -> ((android.widget.ImageView) a.findViewById(R.id.profileImage)).getDrawable() != null);

        ((Switch) a.findViewById(R.id.sexChoiceWomenSwitch)).performClick();
        waitFor("interested gender sent", () -> "F".equals(ava.interestedGender));

        SeekBar distance = a.findViewById(R.id.distanceBar);
        // Drags from half to three quarters of the bar's width. The progress plus 2 is the
        // distance in the bar's unit, and toKm turns it into the value the store holds.
        drag(distance, distance.getWidth() / 2f, distance.getWidth() * 0.75f);
        int expectedKm = LocationUtils.toKm(distance.getProgress() + 2);
        waitFor("distance sent", () -> Integer.valueOf(expectedKm).equals(ava.searchDistance));

        RangeSeekBar<?> ages = a.findViewById(R.id.rangeSeekBar);
        // Moves the lower thumb from the spot for age 22 to the spot for 25; only the start
        // changes, so the end must stay 40.
        drag(ages, thumbX(ages, 22), thumbX(ages, 25));
        waitFor("age range sent", () -> Integer.valueOf(25).equals(ava.interestedAgeStart) && ava.interestedAgeEnd == 40);

        SwitchChoiceView secret = a.findViewById(R.id.secretModeSwitchView);
        secret.getSwitchChoiceCompat().performClick();
        // Turning secret mode on stores visibilityAll 0.
        waitFor("secret mode sent", () -> Integer.valueOf(0).equals(ava.visibilityAll));

        lookingFor(a, R.string.ons).getSwitchChoiceCompat().performClick(); // the last row
        // Turning ONS on appends it after the codes that are already on.
        waitFor("looking-for sent", () -> ava.lookingFor.equals(Arrays.asList("R", "OF", "ONS")));

        // Tapping the own photo opens ProfileDetailActivity with the own euid as its extra.
        a.findViewById(R.id.profileImage).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ProfileDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("euid-ava", detail.getStringExtra("euid"));
    }

    @Test
    public void settingsRowsRateTermsAndLogOut() throws Exception {
        Activity a = openProfileTab("euid-ava");
        RecyclerView settings = a.findViewById(R.id.settingsListView);
        // The adapter holds four rows; the three below are found by their key text.
        assertEquals(4, settings.getAdapter().getItemCount());

        row(settings, R.string.rate_app).performClick();
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate row opens a VIEW intent whose data ends with the app's package name.
        assertTrue(rate.getDataString().endsWith("details?id=" + a.getPackageName()));

        row(settings, R.string.terms_of_service).performClick();
        // The terms row opens the public terms path under the server endpoint.
        assertEquals(server.endpoint + "/v1/public/terms", shadowOf(a).getNextStartedActivity().getDataString());

        row(settings, R.string.logout).performClick();
        // Logging out starts onboarding and leaves the user logged out.
        assertEquals(OnBoardingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserManager.getInstance(a).isUserLoggedIn());
    }

    /** A reused row shows no summary and runs no click of an earlier item. */
    @Test
    public void reusedSettingsRowsKeepNothingOfEarlierItems() {
        // A one-element array, so that the lambdas can increment the count.
        int[] clicks = {0};
        List<SettingAdapterData> items = new ArrayList<>();
        // For each of the two row types, one item with a summary and a click listener and one bare
        // item are added, so items holds full, bare, full, bare.
        for (int type : new int[]{SettingsListAdapter.TYPE_ROW_HORIZONTAL, SettingsListAdapter.TYPE_ROW_HORIZONTAL_RADIO}) {
            SettingAdapterData full = new SettingAdapterData(), bare = new SettingAdapterData();
            full.rowType = bare.rowType = type;
            full.summary = "summary";
            full.clickListener = v -> clicks[0]++;
            items.addAll(Arrays.asList(full, bare));
        }
        SettingsListAdapter adapter = new SettingsListAdapter();
        adapter.setDataList(items);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        // i steps over the full items at 0 and 2. Each holder is bound to a full item and then
        // rebound to the bare one after it, as a recycled row would be.
        for (int i = 0; i < items.size(); i += 2) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, items.get(i).rowType);
            adapter.bindViewHolder(row, i);
            adapter.bindViewHolder(row, i + 1);
            // Rebinding to the bare item must hide the summary that the full item showed.
            assertEquals("summary of row " + (i + 1), View.GONE, row.itemView.findViewById(R.id.key_of_settings_row_sum).getVisibility());
            row.itemView.performClick();
        }
        // No click reached a listener, so binding the bare item removed the full item's listener.
        assertEquals(0, clicks[0]);
    }

    /** Taps before the own profile has come do nothing; answers that come after the tab was left find no screen. */
    @Test
    public void profileTabBeforeItsProfileAndAfterItWasLeft() {
        loginAs("euid-ava");
        // Holding the store's lock keeps the own profile from arriving while the taps run and the
        // activity is destroyed.
        synchronized (server.store) {
            ActivityController<DashboardActivity> c = launch(DashboardActivity.class, new Intent());
            ((TabLayout) c.get().findViewById(R.id.dashboardTabLayout)).getTabAt(0).select();
            settle();
            // Both taps land before any profile is loaded; the test requires only that they do not
            // throw.
            c.get().findViewById(R.id.profileImage).performClick();
            c.get().findViewById(R.id.editProfileImage).performClick();
            c.pause().stop().destroy(); // the profile's answer comes after
        }
        // After the lock is released, the pending answers are drained and arrive for a destroyed
        // screen.
        drainAnswers();

        ActivityController<DashboardActivity> c = launch(DashboardActivity.class, new Intent());
        ((TabLayout) c.get().findViewById(R.id.dashboardTabLayout)).getTabAt(0).select();
        // Calling settle inside the poll lets the tab lay out between checks.
        waitFor("own profile", () -> {
            settle();
            return !text(c.get(), R.id.profileDescription).isEmpty();
        });
        // The lock is taken again, so the looking-for update stalls at the server.
        synchronized (server.store) {
            lookingFor(c.get(), R.string.ons).getSwitchChoiceCompat().performClick();
            // A blocked server thread shows that the request has reached the server before the
            // screen is destroyed.
            waitFor("the looking-for update at the server", () -> serverThreads(Thread.State.BLOCKED) > 0);
            c.pause().stop().destroy();
        }
        // Once the lock is free, the update is stored even though its screen is gone; drainAnswers
        // then delivers the answer to no screen.
        waitFor("looking-for stored", () -> server.store.users.get("euid-ava").lookingFor.contains("ONS"));
        drainAnswers();
    }

    @Test
    public void scoreBeforeAnyVotesAndRefreshAsksAgain() throws Exception {
        // Removing every vote for the own user leaves no score, so the not-calculated text shows.
        server.store.votes.removeIf(v -> v.target.equals("euid-ava"));
        Activity a = openProfileTab("euid-ava");
        String notYet = a.getString(R.string.alofa_score_not_calculated_yet);
        waitFor("not-calculated text", () -> notYet.equals(text(a, R.id.alofaScoreTextView)));

        // A like ("L") from another user, followed by the refresh button, brings the score to "10"
        // without reopening the tab.
        Store.Vote like = new Store.Vote();
        like.voter = "euid-leo";
        like.target = "euid-ava";
        like.vote = "L";
        server.store.votes.add(like);
        a.findViewById(R.id.refreshAlofaScoreImageView).performClick();
        waitFor("score after refresh", () -> "10".equals(text(a, R.id.alofaScoreTextView)));
    }

    /** Refused updates: toast, reverted secret switch, looking-for rules and their rollback. */
    @Test
    public void lookingForRulesAndRefusedUpdates() throws Exception {
        Activity a = openProfileTab("euid-ava");
        Store.User ava = server.store.users.get("euid-ava");

        // Turning ALL on makes the list ALL followed by every code.
        lookingFor(a, R.string.all_looking_for).getSwitchChoiceCompat().performClick();
        waitFor("ALL replaces the list", () -> ava.lookingFor.equals(Arrays.asList("ALL", "OF", "R", "H", "ONS")));
        settle();
        // Turning friendship off drops both OF and ALL and keeps the other codes; the ALL switch
        // goes unchecked as well.
        lookingFor(a, R.string.only_friendship).getSwitchChoiceCompat().performClick();
        waitFor("a single code drops ALL", () -> ava.lookingFor.equals(Arrays.asList("R", "H", "ONS")));
        settle();
        assertFalse(lookingFor(a, R.string.all_looking_for).getSwitchChoiceCompat().isChecked());

        // Removing the token from byApiToken makes the store refuse the later calls, which drives
        // the rollback checks below.
        server.store.byApiToken.remove(ava.apiToken);
        // Hookup was on, so this click turns it off. When the refusal comes back, the switch is
        // checked again and the stored list is unchanged.
        lookingFor(a, R.string.hookup).getSwitchChoiceCompat().performClick();
        waitFor("refused change rolled back", () -> {
            settle();
            return lookingFor(a, R.string.hookup).getSwitchChoiceCompat().isChecked();
        });
        assertEquals(Arrays.asList("R", "H", "ONS"), ava.lookingFor);
        // A refused ALL is undone as a whole: ALL goes off, and friendship, which was off before
        // ALL, stays off.
        lookingFor(a, R.string.all_looking_for).getSwitchChoiceCompat().performClick();
        waitFor("refused ALL rolled back", () -> {
            settle();
            return !lookingFor(a, R.string.all_looking_for).getSwitchChoiceCompat().isChecked();
        });
        assertFalse("the list as before ALL", lookingFor(a, R.string.only_friendship).getSwitchChoiceCompat().isChecked());

        SwitchChoiceView secret = a.findViewById(R.id.secretModeSwitchView);
        // A refused secret-mode change reverts the switch, and visibilityAll keeps its earlier 1.
        secret.getSwitchChoiceCompat().performClick();
        waitFor("secret switch reverted", () -> !secret.getSwitchChoiceCompat().isChecked());
        assertEquals(Integer.valueOf(1), ava.visibilityAll);

        SeekBar distance = a.findViewById(R.id.distanceBar);
        // A refused distance shows the distance_not_updated toast, and the stored 50 stays.
        drag(distance, distance.getWidth() / 2f, distance.getWidth() * 0.75f);
        waitFor("distance toast", () -> a.getString(R.string.distance_not_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(50), ava.searchDistance);
    }

    @Test
    public void distanceChoiceViewConvertsUnits() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // No kilometre preference is set here, so this view shows miles.
        DistanceChoiceView miles = new DistanceChoiceView(c);
        // A one-element array filled by the change callback.
        int[] sent = new int[1];
        miles.setOnDistanceChange(d -> sent[0] = d);
        SeekBar bar = miles.findViewById(R.id.distanceBar);
        TextView shown = miles.findViewById(R.id.preferredDistance);
        // Given 100 km, the bar's max becomes 620 and its progress is the mile value minus 2; the
        // label shows the mile value with " mi".
        miles.updateDistance(100, DistanceUnit.KM);
        assertEquals(620, bar.getMax());
        assertEquals(LocationUtils.toMile(100) - 2, bar.getProgress());
        assertEquals(LocationUtils.toMile(100) + " mi", shown.getText().toString());
        // Progress 48 means 50 miles, so releasing the thumb sends toKm(50).
        bar.setProgress(48);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(LocationUtils.toKm(50), sent[0]);

        // With the kilometre preference on, a new view shows km and has a max of 998.
        AppPreference.getInstance(c).save(PreferenceType.SHOW_DISTANCE_IN_KM, true);
        DistanceChoiceView km = new DistanceChoiceView(c);
        km.setOnDistanceChange(d -> sent[0] = d);
        bar = km.findViewById(R.id.distanceBar);
        // Given 10 miles, the progress is the km value minus 2.
        km.updateDistance(10, DistanceUnit.MILE);
        assertEquals(998, bar.getMax());
        assertEquals(LocationUtils.toKm(10) - 2, bar.getProgress());
        assertEquals(LocationUtils.toKm(10) + " km", ((TextView) km.findViewById(R.id.preferredDistance)).getText().toString());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar); // an unmoved thumb: the distance given
        assertEquals(LocationUtils.toKm(10), sent[0]);
        // Progress 48 means 50 km, which is sent without conversion.
        bar.setProgress(48);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(50, sent[0]);
    }

    @Test
    public void sexChoiceViewShowsTheGenderItIsGiven() {
        SexChoiceView view = new SexChoiceView(RuntimeEnvironment.getApplication());
        Switch men = view.findViewById(R.id.sexChoiceMenSwitch), women = view.findViewById(R.id.sexChoiceWomenSwitch);
        // The later call wins, so men is checked, women is unchecked and the label reads "men".
        view.changeInterestedGender(InterestedGenderEnum.FEMALE);
        view.changeInterestedGender(InterestedGenderEnum.MALE);
        assertTrue(men.isChecked());
        assertFalse(women.isChecked());
        assertEquals(view.getContext().getString(R.string.men), ((TextView) view.findViewById(R.id.choiceTextView)).getText().toString());
    }

    // ---- job 14: payment

    @Test
    public void inAppPaymentShowsOfferAndUnpaidReturnsToPay() {
        loginAs("euid-ava");
        // Payment system "g" shows no card group, so the pay button takes the in-app path.
        PaymentActivity a = launch(PaymentActivity.class, payment("g", "prod_inapp_unlimited")).get();
        waitFor("offer shown", () -> !text(a, R.id.productTitle).isEmpty());
        assertEquals("Unlimited swipe 30d", text(a, R.id.productTitle));
        assertEquals("Unlimited swipe 30d for your account", text(a, R.id.productDescription));
        assertEquals("4.99 $", text(a, R.id.productPrice));
        assertEquals(View.GONE, a.findViewById(R.id.cardInformationGroup).getVisibility());

        Button pay = a.findViewById(R.id.payNowButton);
        // The button is disabled while paying. With no purchase coming, it returns to Pay, no
        // order is stored and the screen stays open.
        pay.performClick();
        assertFalse(pay.isEnabled());
        waitFor("button back to Pay", () -> pay.isEnabled() && a.getString(R.string.pay).equals(pay.getText().toString()));
        assertTrue(server.store.orders.isEmpty());
        assertFalse(a.isFinishing());

        // An unknown product id closes the screen with PAYMENT_ACTIVITY_NO_PRODUCT.
        PaymentActivity unknown = launch(PaymentActivity.class, payment("g", "prod_unknown")).get();
        waitFor("unknown product closes", unknown::isFinishing);
        assertEquals(ActivityResultCode.PAYMENT_ACTIVITY_NO_PRODUCT.getValue(), shadowOf(unknown).getResultCode());
    }

    @Test
    public void paidInAppPurchaseFinalizesOrderAndLiftsVoteLimit() {
        loginAs("euid-ava");
        // A daily limit of 0 refuses the first vote with VOTE_LIMIT_FULL.
        server.store.dailyVoteLimit = 0;
        assertEquals(VoteErrorEnum.VOTE_LIMIT_FULL, vote("euid-leo"));

        PaymentActivity a = launch(PaymentActivity.class, payment("g", "prod_inapp_unlimited")).get();
        waitFor("offer shown", () -> !text(a, R.id.productTitle).isEmpty());
        Button pay = a.findViewById(R.id.payNowButton);
        // As a paying billing service would: the purchase reaches the app's own listener.
        Object util = field(PaymentActivity.class, a, "inAppPaymentUtil");
        ((PurchasesUpdatedListener) field(util.getClass(), util, "purchasesUpdatedListener")).onPurchasesUpdated(BillingClient.BillingResponse.OK,
                Collections.singletonList(PaidPurchase.of(a.getPackageName(), "unlimited_swipe_30d")));
        // The purchase finalizes an order whose product and offer match, with the sku kept in its
        // data.
        waitFor("success text", () -> a.getString(R.string.charge_success).equals(pay.getText().toString()));
        Store.Order order = server.store.orders.values().iterator().next();
        assertTrue(order.finalized);
        assertEquals("prod_inapp_unlimited", order.productId);
        assertEquals("unlimited_swipe_30d", order.offerId);
        assertEquals("unlimited_swipe_30d", order.data.get("sku"));
        // Idling for 2.1 s lets the delayed close run, and the screen finishes with
        // PAYMENT_ACTIVITY_SUCCESS.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(a.isFinishing());
        assertEquals(ActivityResultCode.PAYMENT_ACTIVITY_SUCCESS.getValue(), shadowOf(a).getResultCode());

        // After the purchase, the same vote goes through despite the limit of 0.
        assertNull(vote("euid-leo"));
    }

    @Test
    public void cardPaymentGoesThroughStripeAndUnpaidReturnsToPay() {
        loginAs("euid-ava");
        // Payment system "s" shows the card group and the card offer's title.
        PaymentActivity a = launch(PaymentActivity.class, payment("s", "prod_inapp_unlimited")).get();
        waitFor("offer shown", () -> "Unlimited swipes".equals(text(a, R.id.productTitle)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.cardInformationGroup).getVisibility());
        assertEquals("4.99 $", text(a, R.id.productPrice));
        // The card input's first three children take the number, the expiry and the CVC, in that
        // order.
        ViewGroup card = a.findViewById(R.id.paymentCardInput);
        ((TextView) card.getChildAt(0)).setText("4242424242424242");
        ((TextView) card.getChildAt(1)).setText("12/30");
        ((TextView) card.getChildAt(2)).setText("123");

        Button pay = a.findViewById(R.id.payNowButton);
        // The charge comes back unpaid: the order exists with the chosen offer but is not
        // finalized, and the button returns to Pay.
        pay.performClick();
        assertFalse(pay.isEnabled());
        waitFor("button back to Pay", () -> pay.isEnabled() && a.getString(R.string.pay).equals(pay.getText().toString()));
        Store.Order order = server.store.orders.values().iterator().next();
        assertEquals("unlimited_swipe_30d", order.offerId);
        assertFalse(order.finalized);
        assertFalse(a.isFinishing());
    }

    /** The charge call carries the order in its path and the card token in its body. */
    @Test
    public void chargeNamesTheOrderAndAnswersUnpaid() {
        loginAs("euid-ava");
        // The order is put straight into the store under "ord-9", so the charge names a known id.
        Store.Order order = new Store.Order();
        order.id = "ord-9";
        order.euid = "euid-ava";
        order.productId = "prod_inapp_unlimited";
        server.store.orders.put(order.id, order);
        // failure holds "paid" on success or the error code on failure, so the wait ends on either
        // answer.
        String[] failure = new String[1];
        Api.getInstance(RuntimeEnvironment.getApplication()).chargeCustomer("tok_card", "ord-9", new ChargeResultListener() {
            @Override
            public void onSuccess(Charge charge) {
                failure[0] = "paid";
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                failure[0] = errorCode;
            }
        });
        waitFor("charge answer", () -> failure[0] != null);
        // Charging ord-9 with the token comes back as PAYMENT-UNPAID.
        assertEquals("PAYMENT-UNPAID", failure[0]);
    }

    @Test
    public void offerProductRules() {
        // The price 1999.0 is read as cents: it formats as "19.99 $" for Locale.US.
        Offer usd = Offer.builder().id("a").price(1999.0).currency("usd").build();
        assertEquals("19.99 $", usd.getPriceByLocale(Locale.US));
        // twin shares the id "a", and findOffer returns the first match, the usd instance itself.
        Offer twin = Offer.builder().id("a").price(5.0).currency("usd").build();
        OfferHolder holder = OfferHolder.builder().offerList(Arrays.asList(usd, twin)).build();
        assertEquals(usd, holder.getFirstOffer());
        assertSame(usd, holder.findOffer("a"));
        assertNull(holder.findOffer("b"));
        // An empty list and a holder with no list both give a null first offer.
        assertNull(OfferHolder.builder().offerList(Collections.emptyList()).build().getFirstOffer());
        assertNull(new OfferHolder().getFirstOffer());

        // An empty id falls back to productId, while a set id wins.
        assertEquals("prod_1", Product.builder().id("").productId("prod_1").build().getId());
        assertEquals("id_1", Product.builder().id("id_1").productId("prod_1").build().getId());
    }

    // ---- helpers

    private Activity openProfileTab(String euid) {
        // Selects tab 0, polls with settle until the description text is filled, then settles once
        // more so that the rows are laid out before the caller touches them.
        loginAs(euid);
        DashboardActivity a = launch(DashboardActivity.class, new Intent()).get();
        ((TabLayout) a.findViewById(R.id.dashboardTabLayout)).getTabAt(0).select();
        waitFor("own profile", () -> {
            settle();
            return !text(a, R.id.profileDescription).isEmpty();
        });
        settle();
        return a;
    }

    /**
     * Builds the launch intent with the two extras PaymentActivity reads: payment_system and
     * product_id.
     */
    private static Intent payment(String system, String product) {
        return new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("payment_system", system).putExtra("product_id", product);
    }

    /** Votes through the app's Api; null when the vote went through. */
    private VoteErrorEnum vote(String target) {
        // out holds "ok", the VoteErrorEnum or a request failure's code, depending on which
        // callback ran; the wait ends on any of them.
        Object[] out = new Object[1];
        Api.getInstance(RuntimeEnvironment.getApplication()).vote(VoteRequest.builder().encryptedUserId(target).vote("L").build(),
                new VoteResultListener() {
                    @Override
                    public void onSuccess(boolean isMatched, Profile user, Profile match) {
                        out[0] = "ok";
                    }

                    @Override
                    public void onVoteError(VoteErrorEnum errorEnum) {
                        out[0] = errorEnum;
                    }

                    @Override
                    public void onRequestFailure(String errorCode, String errorMessage) {
                        out[0] = errorCode;
                    }
                });
        waitFor("vote answer", () -> out[0] != null);
        return "ok".equals(out[0]) ? null : (VoteErrorEnum) out[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs pending layout and frame work (frames are due a moment after they are posted). */
    private static void settle() {
        // Advances the looper's clock by 50 ms instead of sleeping, so polls that call it cost no
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static SwitchChoiceView lookingFor(Activity a, int title) {
        // Searches only the rows the list holds as children, matching by title text; a missing
        // title fails the test instead of returning null.
        ViewGroup list = a.findViewById(R.id.switchCollectionListView);
        String wanted = a.getString(title);
        for (int i = 0; i < list.getChildCount(); i++) {
            SwitchChoiceView row = (SwitchChoiceView) list.getChildAt(i);
            if (wanted.equals(row.getSwitchChoiceTitle().getText().toString())) return row;
        }
        throw new AssertionError("no looking-for row " + wanted);
    }

    /**
     * Only the RecyclerView's current children are searched; the null check skips rows that have
     * no key view.
     */
    private static View row(RecyclerView list, int key) {
        String wanted = list.getContext().getString(key);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView k = list.getChildAt(i).findViewById(R.id.key_of_settings_row);
            if (k != null && wanted.equals(k.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no settings row " + wanted);
    }

    private static float thumbX(RangeSeekBar<?> bar, int age) {
        // r is a 12 dp thumb radius in pixels, and ages 18 to 100 span the track from r to width
        // minus r. For example, a 480 px bar at density 1 gives r = 12, and age 25 sits at 12 +
        // 7/82 × 456 ≈ 50.9.
        float r = 12 * bar.getResources().getDisplayMetrics().density;
        return r + (age - 18) / 82f * (bar.getWidth() - 2 * r);
    }

    /** A finger pressed at one x, moved to another and lifted. */
    private static void drag(View v, float fromX, float toX) {
        // All three events share one timestamp and the vertical middle of the view.
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        // A view that is not laid out has width 0, and the drag would then not move across it.
        assertTrue("laid out", v.getWidth() > 0);
        // Each step pairs an action with the x to use, 0 for the start and 1 for the end: down at
        // fromX, then move and up at toX.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            MotionEvent e = MotionEvent.obtain(t, t, step[0], step[1] == 0 ? fromX : toX, y, 0);
            v.dispatchTouchEvent(e);
            // Returns the event to MotionEvent's pool once it has been dispatched.
            e.recycle();
        }
    }
}
