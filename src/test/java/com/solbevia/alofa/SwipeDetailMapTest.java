/*
 * Robolectric tests drive the swipe tab, the profile detail screen and the match map through real
 * touches, clicks and map callbacks, with the test server's store supplying profiles, votes and
 * limits. Timing is steered in two ways: holding the store's lock keeps a server reply back while
 * the screen acts, and reading the main looper's queue lets Volley's answers run one at a time in
 * a chosen order. The helpers set the location, log in and launch; the tests then wait on visible
 * state or stored votes rather than fixed delays. The last three tests call vote, distance and
 * unit rules directly.
 */
package com.solbevia.alofa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.mindorks.placeholderview.SwipeDirection;
import com.solbevia.alofa.activity.DashboardActivity;
import com.solbevia.alofa.activity.MatchNotificationActivity;
import com.solbevia.alofa.activity.PaymentActivity;
import com.solbevia.alofa.activity.ProfileDetailActivity;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.ApiRequestQueueManager;
import com.solbevia.alofa.api.caller.base.BaseCaller;
import com.solbevia.alofa.api.enums.Controller;
import com.solbevia.alofa.api.enums.VoteErrorEnum;
import com.solbevia.alofa.api.listener.VoteResultListener;
import com.solbevia.alofa.api.model.VoteRequest;
import com.solbevia.alofa.application.preferences.AppPreference;
import com.solbevia.alofa.application.preferences.PreferenceType;
import com.solbevia.alofa.dashboard.fragment.DashboardFragment;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.enums.ActivityResultCode;
import com.solbevia.alofa.match.VoteEnum;
import com.solbevia.alofa.utils.Haversine;
import com.solbevia.alofa.utils.LocationUtils;
import com.solbevia.alofa.utils.SwipeViewUtil;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 7-9: the swipe tab, the profile detail screen and the match map, and the rules beneath them. */
public class SwipeDetailMapTest extends AppTestBase {

    /**
     * Shared by the location, preference and intent helpers; it is the same application object the
     * launched activities run in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone stands at (lat, lon) with location granted. */
    private void deviceAt(double lat, double lon) {
        // Both location permissions are granted first, so the app's location checks pass before it
        // reads the last known fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        // Only the GPS provider gets a fix, with 5 m accuracy, so any code asking for the last GPS
        // location finds these coordinates.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Ava, logged in with location granted, opens the app on its dashboard (the swipe tab). */
    private DashboardActivity dashboard() {
        // The location must be in place before login and launch, because the dashboard's first
        // search and map load start as soon as it opens.
        deviceAt(52.3702, 4.8952);
        loginAs("euid-ava");
        return launch(DashboardActivity.class, new Intent()).get();
    }

    /**
     * Returns the first attached fragment that is an instance of the type, so a subclass also
     * matches; if none is found the test fails here instead of with a null later.
     */
    private static <T> T fragment(DashboardActivity activity, Class<T> type) {
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the map tab once its page has loaded (the page loads once beside the swipe page, and again on opening). */
    private static GoogleMap mapTab(DashboardActivity activity) {
        // A one-slot array lets the map callback hand its result out of the lambda, which may only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.alofaMapView)).getMapAsync(m -> map[0] = m);
        // Three markers means the first, side-by-side load of the map page has finished, so the
        // marker read next is from that load.
        waitFor("the first markers", () -> map[0] != null && map[0].getMarkers().size() == 3);
        // The marker at index 2 is kept from the first load; when it stops reporting visible, the
        // second load started by opening the tab has replaced it.
        Marker first = map[0].getMarkers().get(2);
        ((TabLayout) activity.findViewById(R.id.dashboardTabLayout)).getTabAt(2).select();
        // Without this wait the returned map could still hold the first load's markers, and tag
        // lookups would hit markers that are about to go.
        waitFor("the markers of opening the tab", () -> !first.isVisible());
        return map[0];
    }

    /** Whether the activity's enter transition still waits to be started. */
    private static boolean enterPostponed(Activity activity) {
        // Neither the transition state nor its postponed flag is public, so both are read by
        // reflection; a renamed framework field breaks this helper.
        Object state = field(Activity.class, activity, "mActivityTransitionState");
        return (Boolean) field(state.getClass(), state, "mIsEnterPostponed");
    }

    /**
     * Returns null when no marker carries the tag, which the match map test uses as its loop
     * condition while waiting for a marker to go.
     */
    private static Marker marker(GoogleMap map, String tag) {
        return map.getMarkers().stream().filter(m -> tag.equals(m.getTag())).findFirst().orElse(null);
    }

    /** The network answers queued on the main thread, in their order. */
    private static List<Runnable> queuedAnswers() {
        // Reads the queue without running it, so the test can see which Volley deliveries are
        // pending and in what order they will run.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        List<Runnable> answers = new ArrayList<>();
        // Background threads enqueue while this walks the list; holding the queue's own monitor
        // keeps the linked list from changing mid-walk.
        synchronized (queue) {
            // The pending messages form a singly linked list starting at the private head field
            // and following each message's private next field, in delivery order.
            for (Message m = (Message) field(MessageQueue.class, queue, "mMessages"); m != null; m = (Message) field(Message.class, m, "next")) {
                // Volley posts each response through a runnable nested in ExecutorDelivery, whose
                // class name therefore starts with ExecutorDelivery's name; every other
                // main-thread task is left out.
                if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(ExecutorDelivery.class.getName())) answers.add(m.getCallback());
            }
        }
        return answers;
    }

    /** Waits, running nothing, until a network answer is queued on the main thread, and returns it. */
    private static Runnable awaitAnswer() {
        // Polls for up to ten seconds; the looper is not run meanwhile, so tasks already queued
        // keep their order.
        long end = System.currentTimeMillis() + 10_000;
        while (queuedAnswers().isEmpty()) {
            assertTrue("timed out waiting for an answer", System.currentTimeMillis() < end);
            // Sleeping 5 ms between checks gives the network threads time to post their delivery.
            SystemClock.sleep(5);
        }
        return queuedAnswers().get(0);
    }

    /** Runs the main thread's tasks up to and with the next network answer. */
    private static void runNextAnswer(ShadowLooper looper) {
        // Running single tasks until that answer leaves the queue also runs every task queued
        // ahead of it, but nothing after it.
        Runnable answer = awaitAnswer();
        while (queuedAnswers().contains(answer)) looper.runOneTask();
    }

    /** A finger dragging the middle of the stack dx pixels sideways, delivered to the window. */
    private static void drag(View stack, float dx) {
        // The touch is placed by window coordinates because it is dispatched at the root view, so
        // the real dispatch and intercept path reaches the stack.
        int[] at = new int[2];
        stack.getLocationInWindow(at);
        // The touch starts at the stack's centre; only x moves, so the drag is purely sideways.
        float x = at[0] + stack.getWidth() / 2f, y = at[1] + stack.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = stack.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves each cover a quarter of the distance 10 ms apart; for dx 200 the finger
        // passes x+50, x+100, x+150 and x+200.
        for (int i = 1; i <= 4; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        // Release at 50 ms at the full offset; a positive dx drags right, a negative one left.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /**
     * The last child is drawn on top, so it is the card the next drag acts on.
     */
    private static View topCard(DashboardFragment swipe) {
        return swipe.mSwipeView.getChildAt(swipe.mSwipeView.getChildCount() - 1);
    }

    /**
     * The texts the vote switcher holds (Robolectric's ViewAnimator shadow keeps its own displayed
     * index apart from the switcher's, so which child shows is not reliable here).
     */
    private static List<String> voteTexts(Activity activity) {
        TextSwitcher switcher = activity.findViewById(R.id.voteTextSwitcher);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < switcher.getChildCount(); i++) {
            texts.add(((TextView) switcher.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the stored vote letter Ava gave the target, or null when she has not voted on it.
     */
    private String voteOf(String target) {
        Store.Vote vote = server.store.vote("euid-ava", target);
        return vote == null ? null : vote.vote;
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's list, so each call checks a
     * different start and a second call cannot see the same one.
     */
    private static Intent nextStarted(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void swipeTabSearchesVotesOnCardsHitsTheLimitAndMatches() throws Exception {
        // With a search distance of 0 the first search finds nobody, which brings up the not-found
        // group checked next.
        server.store.users.get("euid-ava").searchDistance = 0; // nobody around at first
        DashboardActivity activity = dashboard();
        DashboardFragment swipe = fragment(activity, DashboardFragment.class);
        waitFor("the not-found state", () -> swipe.matchableNotFoundGroup.getVisibility() == View.VISIBLE);
        server.store.users.get("euid-ava").searchDistance = 50;
        // Widening the distance before the click makes the retry search, started by tapping the
        // not-found text, return the three nearby users.
        activity.findViewById(R.id.matchableNotFoundText).performClick();
        waitFor("the matchable cards", () -> swipe.swipeGroup.getVisibility() == View.VISIBLE);
        // find gives Ben, Leo and Sam; the profile map lists them Leo, Sam, Ben
        assertEquals(3, swipe.mSwipeView.getChildCount());
        // The name and age are read from the top card, so Leo must be drawn last, that is, first
        // in the stack's order.
        assertEquals("Leo, " + server.store.users.get("euid-leo").age(), ((TextView) topCard(swipe).findViewById(R.id.nameAgeTxt)).getText().toString());

        // A 200 px drag to the right is a like and one to the left is a skip; each is checked in
        // the store rather than on screen.
        drag(swipe.mSwipeView, 200);
        waitFor("Leo's like", () -> "L".equals(voteOf("euid-leo")));
        drag(swipe.mSwipeView, -200);
        waitFor("Sam's skip", () -> "D".equals(voteOf("euid-sam")));

        // Ben's card: two photos, the right half pages to the second, the info icon opens his details
        View ben = topCard(swipe);
        ViewGroup dots = ben.findViewById(R.id.imageDotContainer);
        assertEquals(2, dots.getChildCount());
        ben.findViewById(R.id.rightSideOfCard).performClick();
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        ben.findViewById(R.id.informationImage).performClick();
        assertEquals("euid-ben", nextStarted(activity, ProfileDetailActivity.class).getStringExtra("euid"));

        // Past the daily limit: the out-of-daily-limit dialog, whose button opens the payment screen
        server.store.dailyVoteLimit = 2;
        // With the limit at 2 and two votes already given, this third swipe is refused, so Ben
        // must still have no stored vote.
        drag(swipe.mSwipeView, 200);
        waitFor("the out-of-daily-limit dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.paymentButton) != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(voteOf("euid-ben"));
        ShadowDialog.getLatestDialog().findViewById(R.id.paymentButton).performClick();
        Intent payment = nextStarted(activity, PaymentActivity.class);
        // The dialog's payment button passes these two extras, which the payment screen reads.
        assertEquals("g", payment.getStringExtra("payment_system"));
        assertEquals("prod_inapp_unlimited", payment.getStringExtra("product_id"));

        // The emptied stack searched again and Ben is back; Ben already liked Ava: a like is a match
        waitFor("Ben's card again", () -> swipe.swipeGroup.getVisibility() == View.VISIBLE);
        // Raising the limit again lets the next like through; the card is Ben's, returned by the
        // search that refilled the emptied stack.
        server.store.dailyVoteLimit = 100;
        drag(swipe.mSwipeView, 200);
        // The match screen starts only after the vote's answer arrives, so this waits on peek,
        // which leaves the intent for nextStarted to take and check.
        waitFor("the match screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent match = nextStarted(activity, MatchNotificationActivity.class);
        assertEquals("Ava", ((Profile) match.getSerializableExtra(MatchNotificationActivity.VOTER_PROFILE_STRING_KEY)).getFirstName());
        assertEquals("Ben", ((Profile) match.getSerializableExtra(MatchNotificationActivity.VOTED_PROFILE_STRING_KEY)).getFirstName());
        assertTrue(voteTexts(activity).contains("You and Ben are a match!"));
    }

    /** Answers that come after the swipe tab was left (a match's vote, a search) find no screen and the app goes on. */
    @Test
    public void swipeTabLeftWithAnswersInFlightGoesOn() {
        // Skips stored up front for Leo and Sam leave Ben as the only card.
        for (String skipped : new String[]{"euid-leo", "euid-sam"}) {
            Store.Vote vote = new Store.Vote();
            vote.voter = "euid-ava";
            vote.target = skipped;
            vote.vote = "D";
            server.store.votes.add(vote);
        }
        deviceAt(52.3702, 4.8952);
        loginAs("euid-ava");
        ActivityController<DashboardActivity> first = launch(DashboardActivity.class, new Intent());
        DashboardFragment swipe = fragment(first.get(), DashboardFragment.class);
        waitFor("Ben's card", () -> swipe.swipeGroup.getVisibility() == View.VISIBLE);
        // Earlier answers are drained so that only the like's answer can arrive after the activity
        // is destroyed.
        drainAnswers();
        // While the test holds the store's lock, a server thread handling the like blocks, so the
        // reply cannot be sent before the activity is gone.
        synchronized (server.store) {
            drag(swipe.mSwipeView, 200); // Ben already liked Ava: a match
            // A blocked server thread shows the like request has reached the store.
            waitFor("the like at the server", () -> serverThreads(Thread.State.BLOCKED) > 0);
            // The activity runs its full teardown before the lock is released; the like's answer
            // then reaches a destroyed screen.
            first.pause().stop().destroy();
        }
        // Once the lock is released the server stores the like, and its answer, a match, is
        // delivered with no screen to show it.
        waitFor("Ben's like", () -> "L".equals(voteOf("euid-ben")));
        drainAnswers();

        // The second launch's search then returns nobody, so its answer would switch to the
        // not-found state on a destroyed screen.
        server.store.users.get("euid-ava").searchDistance = 0; // the search finds nobody
        synchronized (server.store) {
            ActivityController<DashboardActivity> second = launch(DashboardActivity.class, new Intent());
            waitFor("the search at the server", () -> serverThreads(Thread.State.BLOCKED) > 0);
            second.pause().stop().destroy();
        }
        // The test passes when the late answers run without throwing.
        drainAnswers();
    }

    @Test
    public void profileDetailShowsAnotherUserAndLikeClosesAfterAnimationAndVote() {
        // Ben's stored distance from this point decides the "24 mi away" text below.
        deviceAt(52.0, 4.9);
        loginAs("euid-ava");
        ProfileDetailActivity detail = launch(ProfileDetailActivity.class,
                new Intent(app, ProfileDetailActivity.class).putExtra("euid", "euid-ben")).get();
        waitFor("Ben's profile", () -> "Ben".equals(text(detail, R.id.profileNameTextView)));
        assertEquals(String.valueOf(server.store.users.get("euid-ben").age()), text(detail, R.id.profileAgeText));
        assertEquals("24 mi away", text(detail, R.id.locationTextView)); // 40.9 km
        assertEquals("Runner and amateur cook.", text(detail, R.id.profileAboutContent));
        assertEquals("Harbour Logistics", text(detail, R.id.profileWorkCompany));
        assertEquals("Planner", text(detail, R.id.profileWorkTitle));
        assertFalse(shown(detail, R.id.profileEducationSchool));
        assertFalse(shown(detail, R.id.viewEducationSeperator));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.imagesViewPager)).getAdapter().getCount());
        assertFalse(shown(detail, R.id.editProfileFloatingActionButton));
        assertNotNull("like shows", ((ImageView) detail.findViewById(R.id.likeButton)).getDrawable());
        assertNotNull("skip shows", ((ImageView) detail.findViewById(R.id.dislikeButton)).getDrawable());

        // The server holds its reply while the test holds its store: the animation ends first
        synchronized (server.store) {
            detail.findViewById(R.id.likeButtonLayout).performClick();
            // A second of idle time lets the like animation finish while the vote's reply is still
            // held at the server.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse("closes only once the vote has returned too", detail.isFinishing());
        }
        // Releasing the lock lets the reply through, and the screen closes only once both the
        // animation and the vote have ended.
        waitFor("the close", detail::isFinishing);
        assertEquals("L", voteOf("euid-ben"));
    }

    @Test
    public void profileDetailSkipsInKmShowsOwnProfileForEditAndClosesOnUnknownUser() {
        deviceAt(52.0, 4.9);
        loginAs("euid-ava");
        // The km preference is set before launch, so the distance is written in kilometres.
        AppPreference.getInstance(app).save(PreferenceType.SHOW_DISTANCE_IN_KM, true);
        ProfileDetailActivity leo = launch(ProfileDetailActivity.class,
                new Intent(app, ProfileDetailActivity.class).putExtra("euid", "euid-leo")).get();
        waitFor("Leo's profile", () -> "Leo".equals(text(leo, R.id.profileNameTextView)));
        assertEquals("40 km away", text(leo, R.id.locationTextView)); // 39.9 km, rounded up
        assertFalse(shown(leo, R.id.profileWorkCompany));
        leo.findViewById(R.id.dislikeButtonLayout).performClick();
        waitFor("the skip", () -> "D".equals(voteOf("euid-leo")));
        // The skip's animation has to run out on the main looper before the screen can close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the close after the skip", leo::isFinishing);

        ProfileDetailActivity own = launch(ProfileDetailActivity.class,
                new Intent(app, ProfileDetailActivity.class).putExtra("euid", "euid-ava")).get();
        waitFor("the own profile", () -> "Ava".equals(text(own, R.id.profileNameTextView)));
        // The enter transition stays postponed until the profile photo is shown; this wait avoids
        // checking buttons on a screen that has not appeared.
        waitFor("the photo shown, the screen appears", () -> !enterPostponed(own));
        assertTrue(shown(own, R.id.editProfileFloatingActionButton));
        assertFalse(shown(own, R.id.likeButtonLayout));
        assertFalse(shown(own, R.id.dislikeButtonLayout));

        ProfileDetailActivity unknown = launch(ProfileDetailActivity.class,
                new Intent(app, ProfileDetailActivity.class).putExtra("euid", "euid-nobody")).get();
        // An id the server does not know closes the screen with NO_DATA_FOUND as its result code.
        waitFor("the close", unknown::isFinishing);
        assertEquals(ActivityResultCode.NO_DATA_FOUND.getValue(), shadowOf(unknown).getResultCode());
    }

    @Test
    public void matchMapShowsMarkersCardVotesAndAcknowledgesTheWarning() throws Exception {
        // Gives every data source an empty media info, so the shadow player can load the chime
        // played after a vote.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // A map visibility of 0 makes the map tab show its visibility warning, which is
        // acknowledged at the end.
        server.store.users.get("euid-ava").visibilityMap = 0;
        DashboardActivity activity = dashboard();
        GoogleMap map = mapTab(activity);
        // Leo and Ben have coordinates; Sam hides his from the map; plus Ava's own position
        List<Object> tags = new ArrayList<>();
        map.getMarkers().forEach(m -> tags.add(m.getTag()));
        assertEquals(3, tags.size());
        assertTrue(tags.toString(), tags.containsAll(List.of("main_user", "euid-leo", "euid-ben")));
        // Looked up by tag, because the markers' order is not relied on.
        Marker ben = map.getMarkers().get(tags.indexOf("euid-ben"));

        map.performMarkerClick(ben);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a layout pass shows the card's group
        assertTrue(shown(activity, R.id.matchMapPCard));
        assertEquals("Ben, " + server.store.users.get("euid-ben").age(), text(activity, R.id.mapMatchProfileInfo));
        activity.findViewById(R.id.matchMapPCard).performClick();
        assertEquals("euid-ben", nextStarted(activity, ProfileDetailActivity.class).getStringExtra("euid"));

        // The like goes to the marker last clicked, whose card is still shown.
        activity.findViewById(R.id.matchMapLikeButton).performClick();
        waitFor("Ben's like", () -> "L".equals(voteOf("euid-ben")));
        // The liked marker is removed from the map after the vote's answer, not at the click.
        waitFor("Ben's marker to go", () -> !map.getMarkers().contains(ben));

        // The visibility warning until acknowledged
        assertTrue(shown(activity, R.id.mapViewWarningLayout));
        activity.findViewById(R.id.buttonMapViewAcknowledge).performClick();
        assertFalse(shown(activity, R.id.mapViewWarningLayout));
        // Acknowledging stores "Y" locally and sets the user's map visibility to 1 on the server.
        assertEquals("Y", AppPreference.getInstance(app).getStr(PreferenceType.MAP_VIEW_WARNING_ACKNOWLEDGE_STATUS, "N"));
        waitFor("visibility_map 1", () -> Integer.valueOf(1).equals(server.store.users.get("euid-ava").visibilityMap));
    }

    /**
     * A vote whose answer comes after a reload's answer: the voted marker goes and the app goes on.
     * Each chime's player is released once it has played.
     */
    @Test
    public void matchMapVoteAnsweredAfterAReloadGoesOn() {
        // Each chime needs media info to load; the create listener then collects every player's
        // shadow so their end states can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        List<ShadowMediaPlayer> chimes = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> chimes.add(shadow));
        DashboardActivity activity = dashboard();
        GoogleMap map = mapTab(activity);
        drainAnswers();
        // The card is complete once its photo has loaded, so the skip acts on Leo.
        map.performMarkerClick(marker(map, "euid-leo"));
        waitFor("Leo's card photo", () -> ((ImageView) activity.findViewById(R.id.mapMatchProfileImage)).getDrawable() != null);

        // Skipping Leo leaves fewer than five profiles: the skip's answer removes his marker and reloads
        activity.findViewById(R.id.matchMapDislikeButton).performClick();
        // From here each answer is run by hand, making the skip's, the reload's and the like's
        // answers arrive in a fixed order.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (marker(map, "euid-leo") != null) runNextAnswer(looper);
        runNextAnswer(looper); // the reload's ids, which ask for their profiles
        awaitAnswer(); // the profiles' answer waits on the main thread while Ben is liked
        Marker ben = marker(map, "euid-ben");
        map.performMarkerClick(ben);
        activity.findViewById(R.id.matchMapLikeButton).performClick();
        runNextAnswer(looper); // the profiles' answer, which rebuilds the markers
        runNextAnswer(looper); // the like's answer, which removes the voted marker and reloads the map
        // The like is stored even though its answer came after the reload had rebuilt the markers.
        assertEquals("L", voteOf("euid-ben"));
        assertFalse(shown(activity, R.id.matchMapCardGroup));
        assertFalse(map.getMarkers().contains(ben));
        assertFalse(activity.isFinishing());
        // Two seconds of idle time let both chimes play out and release their players.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // One chime each for the skip and the like; END means the player was released.
        assertEquals(2, chimes.size());
        chimes.forEach(chime -> assertEquals(ShadowMediaPlayer.State.END, chime.getState()));
    }

    @Test
    public void swipeDirectionsGiveTheVoteOfTheirSide() {
        // Every right-hand direction, including both diagonals, gives a like; every left-hand one
        // gives a skip.
        for (SwipeDirection d : new SwipeDirection[]{SwipeDirection.RIGHT, SwipeDirection.RIGHT_TOP, SwipeDirection.RIGHT_BOTTOM}) {
            assertEquals(d.name(), VoteEnum.LIKE, SwipeViewUtil.calculateVote(d));
        }
        for (SwipeDirection d : new SwipeDirection[]{SwipeDirection.LEFT, SwipeDirection.LEFT_TOP, SwipeDirection.LEFT_BOTTOM}) {
            assertEquals(d.name(), VoteEnum.SKIP, SwipeViewUtil.calculateVote(d));
        }
    }

    @Test
    public void distancesAndUnitConversions() {
        // One degree along the equator gives 111.19 km and half the equator 20015.09 km, both
        // consistent with an earth radius of 6371 km; the same point twice gives exactly 0.
        assertEquals(111.19, Haversine.distance(0, 0, 0, 1), 0.01);
        assertEquals(20015.09, Haversine.distance(0, 0, 0, 180), 0.01);
        assertEquals(0, Haversine.distance(52.37, 4.89, 52.37, 4.89), 0);
        // The conversions return whole numbers by truncating: 10 mi is 16.09 km, 10 km is 6.21 mi,
        // and 1 km at 0.62 mi becomes 0.
        assertEquals(16, LocationUtils.toKm(10)); // 16.09, truncated
        assertEquals(6, LocationUtils.toMile(10)); // 6.21, truncated
        assertEquals(0, LocationUtils.toMile(1));
    }

    @Test
    public void voteErrorsGoToTheirListenerMethods() {
        // Only a login is needed, since the API is called directly without a screen.
        loginAs("euid-ava");
        List<String> heard = new ArrayList<>();
        VoteResultListener listener = new VoteResultListener() {
            @Override
            public void onSuccess(boolean isMatched, Profile user, Profile match) {
                heard.add("success");
            }

            @Override
            public void onVoteError(VoteErrorEnum errorEnum) {
                heard.add("vote error " + errorEnum);
            }

            @Override
            public void onRequestFailure(String errorCode, String errorMessage) {
                heard.add("failure " + errorCode);
            }
        };
        // A known code: the daily limit
        server.store.dailyVoteLimit = 0;
        // A daily limit of 0 refuses the vote with the limit code, which goes to onVoteError as
        // VOTE_LIMIT_FULL.
        Api.getInstance(app).vote(VoteRequest.builder().encryptedUserId("euid-leo").vote("L").build(), listener);
        waitFor("the reply", () -> heard.size() == 1);
        // An unknown code
        Api.getInstance(app).vote(VoteRequest.builder().encryptedUserId("euid-nobody").vote("L").build(), listener);
        waitFor("the reply", () -> heard.size() == 2);
        // A reply without a success field (the replacement server never sends one: it comes from Volley's cache)
        String url = BaseCaller.getEndpoint(Controller.MATCH, "/vote/euid-cached/L");
        // The cache key is "1-" followed by the URL because Volley keys requests other than GET by
        // method number and URL, and 1 is POST.
        Cache cache = ApiRequestQueueManager.getInstance(app).getRequestQueue().getRequestQueue().getCache();
        Cache.Entry entry = new Cache.Entry();
        entry.data = "{\"description\":\"maintenance\"}".getBytes(StandardCharsets.UTF_8);
        // Both lifetimes at the maximum keep the entry fresh, so Volley answers from the cache
        // without asking the server.
        entry.ttl = entry.softTtl = Long.MAX_VALUE;
        entry.responseHeaders = new HashMap<>();
        // The cached body has a description but no success field, and it reaches the listener as
        // an InternalFail failure.
        cache.put("1-" + url, entry);
        Api.getInstance(app).vote(VoteRequest.builder().encryptedUserId("euid-cached").vote("L").build(), listener);
        waitFor("the reply", () -> heard.size() == 3);
        // The three replies arrive in the order sent, because each waitFor holds back the next
        // call until the previous reply is heard.
        assertEquals(List.of("vote error " + VoteErrorEnum.VOTE_LIMIT_FULL, "failure USER-NOT-FOUND", "failure InternalFail"), heard);
    }
}
