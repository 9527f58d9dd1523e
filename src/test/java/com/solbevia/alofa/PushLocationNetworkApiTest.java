/*
 * Drives the app's Firebase messaging service, its job service, the location receiver and intent
 * service, the no-connection dialog and the Api singleton inside Robolectric. It then checks the
 * effects on the shadowed system services (posted notifications, started services, location
 * registrations) or on the server's in-memory store, reached through `server`. Pushes come from
 * push(), which always names Max as the partner, and notification() reads only id 0, so a later
 * post is read in place of the earlier one. Asynchronous effects are polled with waitFor, and
 * checks that nothing was sent run only after settle() has had its own request answered.
 */
package com.solbevia.alofa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import backend.Store;

import com.android.volley.NetworkDispatcher;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.solbevia.alofa.activity.DashboardActivity;
import com.solbevia.alofa.activity.MessagingActivity;
import com.solbevia.alofa.activity.OnBoardingActivity;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.enums.AuthenticateType;
import com.solbevia.alofa.api.enums.Header;
import com.solbevia.alofa.api.enums.VoteErrorEnum;
import com.solbevia.alofa.api.listener.ApplicationInformationResultListener;
import com.solbevia.alofa.api.model.request.AuthenticateRequest;
import com.solbevia.alofa.api.model.response.GenericResponse;
import com.solbevia.alofa.application.preferences.AppPreference;
import com.solbevia.alofa.application.preferences.PreferenceType;
import com.solbevia.alofa.data.ApplicationInformation;
import com.solbevia.alofa.enums.InterestedGenderEnum;
import com.solbevia.alofa.enums.NotificationType;
import com.solbevia.alofa.service.firebase.AlofaFirebaseJobService;
import com.solbevia.alofa.service.firebase.AlofaFirebaseMessagingService;
import com.solbevia.alofa.service.firebase.enums.DataKeys;
import com.solbevia.alofa.service.location.LocationUpdatesBroadcastReceiver;
import com.solbevia.alofa.service.location.LocationUpdatesIntentService;
import com.solbevia.alofa.user.UserManager;
import com.solbevia.alofa.utils.LocationUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Push messages, location updates, the no-connection dialog and the Api calls made without a screen. */
public class PushLocationNetworkApiTest extends AppTestBase {
    /**
     * LocationUpdatesIntentService uploads a fix only for this action; the receiver handed this
     * action sends nothing, and the service handed the receiver's own ACTION_PROCESS_UPDATES sends
     * nothing either.
     */
    private static final String SERVICE_ACTION =
            "com.google.android.gms.location.sample.locationupdatespendingintent.action.PROCESS_UPDATES";

    /**
     * The Robolectric application, whose shadow records started services and granted permissions
     * and hands out the system services used below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Calls onMessageReceived directly, so the message service posts without any job; each push
     * replaces the notification read at id 0.
     */
    @Test
    public void pushMatchAndMessagePostNotificationsThatOpenTheChat() {
        AlofaFirebaseMessagingService service = Robolectric.buildService(AlofaFirebaseMessagingService.class).create().get();

        // A match push: the title is built from matched_firstname, and the tap opens
        // MessagingActivity with the partner under the euid extra.
        service.onMessageReceived(push("match", null));
        Notification match = notification();
        assertEquals("You matched with Max!", shadowOf(match).getContentTitle().toString());
        Intent opens = shadowOf(match.contentIntent).getSavedIntent();
        assertEquals(MessagingActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("euid-max", opens.getStringExtra("euid"));

        // A message push: the title and text both use the first name, but here the partner travels
        // in a matched_euid extra.
        service.onMessageReceived(push("message", null));
        Notification message = notification();
        assertEquals("New message from Max", shadowOf(message).getContentTitle().toString());
        assertEquals("Max sent you a message.", shadowOf(message).getContentText().toString());
        assertEquals("euid-max", shadowOf(message.contentIntent).getSavedIntent().getStringExtra("matched_euid"));

        // A message from someone else while Max's is unclicked opens that other chat.
        RemoteMessage noah = push("message", null);
        // The data map is edited after push() built it, so Noah's message differs from Max's only
        // in the partner fields.
        noah.getData().put("matched_euid", "euid-noah");
        noah.getData().put("matched_firstname", "Noah");
        service.onMessageReceived(noah);
        // For this second sender the chat is opened through the euid extra, not matched_euid.
        assertEquals("euid-noah", shadowOf(notification().contentIntent).getSavedIntent().getStringExtra("euid"));
    }

    /**
     * A general data push opens OnBoardingActivity, which shows the push title in an alert; a
     * notification-only payload sent with a session gets the app name as title and opens
     * DashboardActivity.
     */
    @Test
    public void pushGeneralAndNotificationPayloadOpenOnboardingOrDashboard() throws Exception {
        AlofaFirebaseMessagingService service = Robolectric.buildService(AlofaFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("type", "general");
        data.put("title", "News");
        data.put("message", "Something new");

        service.onMessageReceived(new RemoteMessage(data, null));
        Intent opens = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(OnBoardingActivity.class.getName(), opens.getComponent().getClassName());
        // Launching the saved intent hands OnBoardingActivity the push extras it turns into the
        // dialog.
        launch(opens);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertEquals("News", shadowOf(shown).getTitle().toString());

        loginAs("euid-ava");
        // An empty data map with only a notification body, so no type, title or partner is
        // present.
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), new RemoteMessage.Notification("Hello")));
        Notification payload = notification();
        assertEquals("Alofa", shadowOf(payload).getContentTitle().toString());
        assertEquals("Hello", shadowOf(payload).getContentText().toString());
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(payload.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The job starts on the main thread; the avatar is fetched off it. */
    @Test
    public void pushWithJobMethodIsHandledByTheJobService() {
        // METHOD set to JOB sends the push to the job path; matched_quick_image names the avatar
        // that path fetches.
        RemoteMessage match = push("match", "JOB");
        match.getData().put("matched_quick_image", "max-1.png");
        Robolectric.buildService(AlofaFirebaseMessagingService.class).create().get().onMessageReceived(match);
        // Nothing is posted during onMessageReceived itself; the only effect is the started job
        // service.
        assertTrue(notifications().getAllNotifications().isEmpty());

        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(AlofaFirebaseJobService.class.getName(), job.getComponent().getClassName());
        // The recorded start intent is replayed into a real AlofaFirebaseJobService;
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1.
        AlofaFirebaseJobService service = Robolectric.buildService(AlofaFirebaseJobService.class, job).create().startCommand(0, 1).get();
        // The notification appears only once the background fetch completes, and the service stops
        // itself after that, so both are polled rather than asserted at once.
        waitFor("the notification", () -> !notifications().getAllNotifications().isEmpty());
        assertEquals("You matched with Max!", shadowOf(notification()).getContentTitle().toString());
        waitFor("the job finished", () -> shadowOf(service).isStoppedBySelf());

        // A copy of the job intent whose MESSAGE_JSON extra is blank, leaving the job nothing to
        // handle.
        Intent empty = new Intent(job).putExtra(DataKeys.MESSAGE_JSON.getValue(), "");
        AlofaFirebaseJobService idle = Robolectric.buildService(AlofaFirebaseJobService.class, empty).create().startCommand(0, 1).get();
        // No waitFor here: the stop must already have happened inside startCommand.
        assertTrue("an empty payload ends the job at once", shadowOf(idle).isStoppedBySelf());
    }

    /**
     * onNewToken stores the token locally before returning, while the upload is asynchronous and
     * is polled on Ava's server record.
     */
    @Test
    public void newTokenIsSavedAndRegisteredWhenLoggedIn() {
        loginAs("euid-ava");
        Robolectric.buildService(AlofaFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");

        assertEquals("fcm-token-1", UserManager.getInstance(app).firebaseToken());
        waitFor("token registered", () -> "fcm-token-1".equals(ava().firebaseToken));
    }

    /**
     * Three calls that must each send nothing: registerApiToken before any token exists,
     * saveFirebaseToken while the registered flag is true, and registerApiToken after the login
     * flag is cleared.
     */
    @Test
    public void registerApiTokenSendsNothingWhenLoggedOutTokenlessOrRegistered() {
        loginAs("euid-ava");
        UserManager users = UserManager.getInstance(app);
        AppPreference prefs = AppPreference.getInstance(app);
        users.registerApiToken(); // no token yet

        prefs.save(PreferenceType.IS_FIREBASE_TOKEN_REGISTERED, true);
        users.saveFirebaseToken("fcm-token-2"); // marked registered

        // save returns the same AppPreference, so the two writes chain; clearing the registered
        // flag leaves the logged-out state as the only reason to skip.
        prefs.save(PreferenceType.IS_FIREBASE_TOKEN_REGISTERED, false).save(PreferenceType.IS_USER_LOGGED_IN, false);
        users.registerApiToken(); // not logged in

        // After settle() any request the three calls queued has been answered, so a null server
        // token shows none of them uploaded.
        settle();
        assertNull(ava().firebaseToken);
    }

    /**
     * requestLocationUpdates registers a GPS PendingIntent aimed at
     * LocationUpdatesBroadcastReceiver; a simulated fix then has to travel through that intent to
     * the server.
     */
    @Test
    public void locationUpdatesReachTheServerThroughTheReceiver() {
        loginAs("euid-ava");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationUtils.requestLocationUpdates();

        // Exactly one PendingIntent must be registered for the GPS provider.
        List<PendingIntent> registered = shadowOf(locationManager()).getLocationUpdatePendingIntents(LocationManager.GPS_PROVIDER);
        assertEquals(1, registered.size());
        assertEquals(LocationUpdatesBroadcastReceiver.class.getName(),
                shadowOf(registered.get(0)).getSavedIntent().getComponent().getClassName());

        shadowOf(locationManager()).simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.85, 2.35));
        // Latitude and longitude are both polled because the upload happens off the test thread.
        waitFor("location on server", () -> Double.valueOf(48.85).equals(ava().lat) && Double.valueOf(2.35).equals(ava().lon));
    }

    /**
     * Only the first start uploads; the final check relies on the latitude staying 41.9 rather
     * than becoming 10.0 or 11.0.
     */
    @Test
    public void intentServiceSendsItsActionAndOtherActionsSendNothing() {
        loginAs("euid-ava");
        Robolectric.buildService(LocationUpdatesIntentService.class, fixIntent(SERVICE_ACTION, 41.9)).create().startCommand(0, 1);
        waitFor("location on server", () -> Double.valueOf(41.9).equals(ava().lat));

        // onReceive is called directly with SERVICE_ACTION instead of the receiver's own action,
        // carrying latitude 10.0.
        new LocationUpdatesBroadcastReceiver().onReceive(app, fixIntent(SERVICE_ACTION, 10.0));
        LocationUpdatesIntentService other = Robolectric.buildService(LocationUpdatesIntentService.class,
                fixIntent(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES, 11.0)).create().startCommand(0, 1).get();
        // The service stops itself after handling the receiver's action; settle() then lets any
        // request it might have sent be answered before the latitude is read.
        waitFor("other action handled", () -> shadowOf(other).isStoppedBySelf());
        settle();
        assertEquals(Double.valueOf(41.9), ava().lat);
    }

    /**
     * No loginAs here: the Facebook authentication itself must upload the GPS last known location,
     * 59.33, without any location update being requested.
     */
    @Test
    public void loginSendsTheLastKnownLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 59.33, 18.07));

        // The result listener ignores the reply because the check is made on the server store.
        Api.getInstance(app).authenticate(AuthenticateRequest.builder()
                .authenticateType(AuthenticateType.FACEBOOK_LOGIN)
                .authenticationData(Collections.singletonMap(Header.FACEBOOK_ACCESS_TOKEN.getValue(), "fb-token-ava"))
                .resultListener(response -> { })
                .build());
        waitFor("last known location on server", () -> Double.valueOf(59.33).equals(ava().lat));
    }

    /**
     * Resuming without a network shows the connection dialog; Try again keeps it open while
     * disconnected and dismisses it once the network is CONNECTED.
     */
    @Test
    public void noConnectionDialogOnResumeClosesOnTryAgainOnceOnline() {
        ActivityController<OnBoardingActivity> screen = launch(OnBoardingActivity.class, new Intent(app, OnBoardingActivity.class));
        assertNull(ShadowDialog.getLatestDialog());

        // Pausing before cutting the network makes the following resume run the connection check
        // again.
        screen.pause();
        setNetwork(NetworkInfo.State.DISCONNECTED);
        screen.resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The first click happens while still disconnected, so the dialog has to stay.
        dialog.findViewById(R.id.tryAgainConnectionCheckButton).performClick();
        assertTrue(dialog.isShowing());
        setNetwork(NetworkInfo.State.CONNECTED);
        dialog.findViewById(R.id.tryAgainConnectionCheckButton).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * The server settings are changed before the call, so mustUpdate true and minMustUpdateVersion
     * 7 can only have come from the server's answer.
     */
    @Test
    public void applicationInformationComesFromTheServer() {
        JsonObject info = server.store.settings.getAsJsonObject("androidVersionInfo");
        info.addProperty("mustUpdate", true);
        info.addProperty("minMustUpdateVersion", 7);
        AtomicReference<ApplicationInformation> answer = new AtomicReference<>();

        Api.getInstance(app).getApplicationInformation(new ApplicationInformationResultListener() {
            public void onSuccess(ApplicationInformation applicationInformation) {
                answer.set(applicationInformation);
            }

            // Any error reply turns into an AssertionError.
            public void onError(String message) {
                throw new AssertionError(message);
            }
        });
        waitFor("version info", () -> answer.get() != null);
        assertTrue(answer.get().isMustUpdate());
        assertEquals(7, answer.get().getMinMustUpdateVersion());
        // lastHeaders holds the headers of the latest request the server received, here the
        // application-information call.
        assertEquals("the device headers are sent", "mobile", server.lastHeaders.getFirst("deviceType"));
        assertEquals("android", server.lastHeaders.getFirst("operatingSystem"));

        // Every call goes through the one queue: further calls start no further network threads.
        long dispatchers = networkDispatchers();
        validate(server.tokenOf("euid-ava"));
        validate(server.tokenOf("euid-ava"));
        assertEquals(dispatchers, networkDispatchers());
    }

    /**
     * Only the token the server issued for Ava validates; an unknown token still gets an answer,
     * one that is not a success, since validate() waits for a reply.
     */
    @Test
    public void validateUserTokenAnswersValidOnlyForTheLoggedInToken() {
        assertTrue(validate(server.tokenOf("euid-ava")).isSuccess());
        assertFalse(validate("api-token-unknown").isSuccess());
    }

    /**
     * The store starts with Ava's match with Noah blocked; unblockUser answers through a
     * GenericResponse listener and must clear the stored flag.
     */
    @Test
    public void unblockUserMakesTheBlockedMatchMatchedAgain() {
        loginAs("euid-ava");
        assertTrue(server.store.match("euid-ava", "euid-noah").blocked());
        AtomicReference<GenericResponse> answer = new AtomicReference<>();

        Api.getInstance(app).unblockUser("euid-noah", answer::set);
        waitFor("unblock answer", () -> answer.get() != null);
        assertTrue(answer.get().isSuccess());
        assertFalse(server.store.match("euid-ava", "euid-noah").blocked());
    }

    /**
     * For unknown or null codes NotificationType falls back to GENERAL and InterestedGenderEnum to
     * NONE, while VoteErrorEnum returns null; for example "A" maps to BOTH and "VOTE-LIMIT-FULL"
     * to VOTE_LIMIT_FULL.
     */
    @Test
    public void lookupsFallBackForUnknownAndNullCodes() {
        assertEquals(NotificationType.MATCH, NotificationType.get("match"));
        assertEquals(NotificationType.GENERAL, NotificationType.get("other"));
        assertEquals(NotificationType.GENERAL, NotificationType.get(null));
        assertEquals(InterestedGenderEnum.BOTH, InterestedGenderEnum.get("A"));
        assertEquals(InterestedGenderEnum.NONE, InterestedGenderEnum.get("X"));
        assertEquals(InterestedGenderEnum.NONE, InterestedGenderEnum.get(null));
        assertEquals(VoteErrorEnum.VOTE_LIMIT_FULL, VoteErrorEnum.get("VOTE-LIMIT-FULL"));
        assertNull(VoteErrorEnum.get("OTHER"));
        assertNull(VoteErrorEnum.get(null));
    }

    /**
     * saveObject stores by the value's runtime class: Integer, Long, Float, String and Boolean
     * read back with the same type, while a Double (1.5d) and a null leave no key at all.
     */
    @Test
    public void saveObjectStoresByRuntimeTypeAndSkipsOthers() {
        AppPreference prefs = AppPreference.getInstance(app)
                .saveObject(PreferenceType.AGE_CHOICE_MIN, 21)
                .saveObject(PreferenceType.AGE_CHOICE_MAX, 45L)
                .saveObject(PreferenceType.DISTANCE_CHOICE, 2.5f)
                .saveObject(PreferenceType.API_TOKEN, "token")
                .saveObject(PreferenceType.IS_USER_LOGGED_IN, true)
                .saveObject(PreferenceType.SEX_CHOICE, 1.5d)
                .saveObject(PreferenceType.ENCRYPTED_USER_ID, null);

        assertEquals(Integer.valueOf(21), prefs.getInt(PreferenceType.AGE_CHOICE_MIN, 0));
        assertEquals(Long.valueOf(45L), prefs.getLong(PreferenceType.AGE_CHOICE_MAX, 0L));
        assertEquals(Float.valueOf(2.5f), prefs.getFloat(PreferenceType.DISTANCE_CHOICE, 0f));
        assertEquals("token", prefs.getStr(PreferenceType.API_TOKEN, null));
        assertTrue(prefs.getBool(PreferenceType.IS_USER_LOGGED_IN, false));
        // Absence is checked on the raw preferences because a typed getter would hide it behind
        // its default.
        assertFalse(prefs.getPref().contains(PreferenceType.SEX_CHOICE.getKey()));
        assertFalse(prefs.getPref().contains(PreferenceType.ENCRYPTED_USER_ID.getKey()));
    }

    /**
     * A data-only message of the given type with Max as partner; METHOD is added only when given,
     * so null keeps the direct-posting path.
     */
    private static RemoteMessage push(String type, String method) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("matched_euid", "euid-max");
        data.put("matched_firstname", "Max");
        if (method != null) data.put("METHOD", method);
        return new RemoteMessage(data, null);
    }

    /**
     * Shadow of the system NotificationManager, which keeps every notification the code posts.
     */
    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Notification notification() {
        return notifications().getNotification(0);
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The current time is set so the fix does not carry a zero timestamp.
     */
    private static Location fix(String provider, double lat, double lon) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Wraps a GPS fix at the given latitude, longitude 1.0, under KEY_LOCATION_CHANGED, the extra
     * location updates arrive in.
     */
    private Intent fixIntent(String action, double lat) {
        return new Intent(action).putExtra(LocationManager.KEY_LOCATION_CHANGED, fix(LocationManager.GPS_PROVIDER, lat, 1.0));
    }

    /**
     * Installs an active Wi-Fi NetworkInfo whose detailed state follows the state: CONNECTED maps
     * to DetailedState.CONNECTED, any other state to DISCONNECTED; true marks it available.
     */
    private void setNetwork(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.State.CONNECTED == state
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /**
     * Ava's record in the server's user map, read fresh on each call.
     */
    private static Store.User ava() {
        return server.store.users.get("euid-ava");
    }

    /**
     * Sends one token check and blocks until the listener has stored the reply, which is then
     * returned.
     */
    private GenericResponse validate(String token) {
        AtomicReference<GenericResponse> answer = new AtomicReference<>();
        Api.getInstance(app).validateUserToken(token, answer::set);
        waitFor("token check", () -> answer.get() != null);
        return answer.get();
    }

    /**
     * Counts live threads of Volley's NetworkDispatcher class across the whole JVM.
     */
    private static long networkDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    /** A request sent after the ones under test; once it is answered, earlier requests have reached the server. */
    private void settle() {
        validate(server.tokenOf("euid-ava"));
    }
}
