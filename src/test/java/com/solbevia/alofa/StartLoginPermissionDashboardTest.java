/*
 * Drives first start, Facebook login, the permission screens and the dashboard inside Robolectric,
 * chaining activities by taking each started intent off the application shadow and launching it.
 * Results between screens are passed back by hand with receiveResult using the finished screen's
 * result code. Permission prompts are answered by answerPermissionPrompt, which runs the
 * DexterActivity the app starts and feeds one grant or deny answer back to it; GPS registrations
 * are then read through locationRequests(). Server state is edited and read through
 * `server.store`, and replies that arrive off the test thread are polled with waitFor.
 */
package com.solbevia.alofa;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.karumi.dexter.DexterActivity;
import com.solbevia.alofa.activity.DashboardActivity;
import com.solbevia.alofa.activity.OnBoardingActivity;
import com.solbevia.alofa.activity.PaymentActivity;
import com.solbevia.alofa.activity.ProfileEditActivity;
import com.solbevia.alofa.activity.permission.GalleryPermissionActivity;
import com.solbevia.alofa.activity.permission.LocationPermissionActivity;
import com.solbevia.alofa.activity.permission.PermissionManagerActivity;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.caller.base.BaseCaller;
import com.solbevia.alofa.application.preferences.AppPreference;
import com.solbevia.alofa.application.preferences.PreferenceType;
import com.solbevia.alofa.dashboard.fragment.DashboardFragment;
import com.solbevia.alofa.dashboard.fragment.LocationFragment;
import com.solbevia.alofa.dashboard.fragment.MatchListFragment;
import com.solbevia.alofa.dashboard.fragment.MatchMapFragment;
import com.solbevia.alofa.dashboard.fragment.ProfileFragment;
import com.solbevia.alofa.enums.ActivityRequestCode;
import com.solbevia.alofa.enums.ActivityResultCode;
import com.solbevia.alofa.permission.model.PermissionClassMapType;
import com.solbevia.alofa.user.UserManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 1-4: start, login, the permission walk and the dashboard, against the back-end replacement. */
public class StartLoginPermissionDashboardTest extends AppTestBase {
    /**
     * Permission groups of the location and gallery screens; granting both up front lets the
     * permission manager finish without starting any screen.
     */
    private static final String[] LOCATION = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
    private static final String[] GALLERY = {CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * On a fresh install the launcher's DashboardActivity finishes at once and starts onboarding;
     * mCalled is read by reflection to show the framework's onCreate still ran despite the early
     * finish.
     */
    @Test
    public void freshInstallStartsOnboardingWithPagesAndTermsLink() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity dashboard = launch(launcher);
        assertTrue(dashboard instanceof DashboardActivity && dashboard.isFinishing());
        assertTrue("the framework's onCreate ran", (Boolean) field(Activity.class, dashboard, "mCalled"));
        // The welcome flag staying false shows the dashboard did none of its set-up.
        assertFalse("no dashboard set up", AppPreference.getInstance(app).getBool(PreferenceType.WELCOME_WEBSITE_SHOWN, false));

        Activity onboarding = launch(nextStarted(OnBoardingActivity.class));
        // The onboarding pager must hold exactly three pages.
        assertEquals(3, ((ViewPager) onboarding.findViewById(R.id.onboardingViewPager)).getAdapter().getCount());

        onboarding.findViewById(R.id.onboardTermsOfService).performClick();
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // The terms link is the server endpoint plus /v1/public/terms, and assertServed fetches it
        // to prove the server returns a body.
        assertEquals(server.endpoint + "/v1/public/terms", terms.getDataString());
        assertServed(terms.getDataString());
    }

    /**
     * With both groups granted and a last known GPS fix of 48.8566, 2.3522, a Facebook click logs
     * in, stores the API token and euid, uploads the fix, then starts PermissionManagerActivity
     * for result.
     */
    @Test
    public void loginStoresSessionSendsLocationAndOpensDashboardAfterPermissions() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        shadowOf(app).grantPermissions(GALLERY);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8566);
        here.setLongitude(2.3522);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity onboarding = launch(OnBoardingActivity.class, new Intent()).get();

        onboarding.findViewById(R.id.facebookLoginButton).performClick();
        // The permission manager is started only after the login reply, so it is polled rather
        // than read at once.
        waitFor("the permission manager", () -> shadowOf(onboarding).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult permissions = shadowOf(onboarding).getNextStartedActivityForResult();
        assertEquals(PermissionManagerActivity.class.getName(), permissions.intent.getComponent().getClassName());
        UserManager users = UserManager.getInstance(app);
        assertTrue(users.isUserLoggedIn());
        assertEquals(server.tokenOf("euid-ava"), users.apiToken());
        assertEquals("euid-ava", users.euid());
        // The latitude on the server comes from the last known location; no update was requested.
        waitFor("the last known location on the server", () -> server.store.users.get("euid-ava").lat == 48.8566);

        // The manager runs for real and its result code is handed back to onboarding, which then
        // finishes and starts the dashboard.
        Activity manager = launch(permissions.intent);
        shadowOf(onboarding).receiveResult(permissions.intent, shadowOf(manager).getResultCode(), null);
        assertTrue(onboarding.isFinishing());
        Activity dashboard = launch(nextStarted(DashboardActivity.class));
        assertFalse(dashboard.isFinishing());
    }

    /**
     * A refused login shows the failure title, leaves the session logged out with an empty token
     * and starts nothing.
     */
    @Test
    public void refusedTokenShowsAuthenticationFailureAndStoresNothing() {
        Activity onboarding = launch(OnBoardingActivity.class, new Intent()).get();
        // The alofa.facebook.token property is set only around the click and cleared in finally,
        // so later tests keep the default.
        System.setProperty("alofa.facebook.token", "");
        try {
            onboarding.findViewById(R.id.facebookLoginButton).performClick();
        } finally {
            System.clearProperty("alofa.facebook.token");
        }
        waitFor("the failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.authentication_fail_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(UserManager.getInstance(app).isUserLoggedIn());
        // apiToken reads back as an empty string, not null, when nothing was stored.
        assertEquals("", UserManager.getInstance(app).apiToken());
        assertNull(shadowOf(onboarding).getNextStartedActivity());
    }

    /**
     * The manager starts the location screen first; granting there registers GPS updates and
     * finishes it, then the gallery screen follows, and after both results the manager finishes
     * with PERMISSION_MANAGER_ACTIVITY_SUCCESS.
     */
    @Test
    public void permissionWalkGrantsLocationThenGalleryAndSucceeds() throws Exception {
        Activity manager = launch(PermissionManagerActivity.class, new Intent()).get();
        ShadowActivity.IntentForResult location = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(LocationPermissionActivity.class.getName(), location.intent.getComponent().getClassName());

        Activity locationScreen = launch(location.intent);
        locationScreen.findViewById(R.id.locationPermissionOkButton).performClick();
        answerPermissionPrompt(true);
        assertTrue(locationScreen.isFinishing());
        assertFalse(locationRequests().isEmpty());
        // Robolectric records the screen's result but does not route it, so it is passed to the
        // manager here.
        shadowOf(manager).receiveResult(location.intent, shadowOf(locationScreen).getResultCode(), null);

        ShadowActivity.IntentForResult gallery = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(GalleryPermissionActivity.class.getName(), gallery.intent.getComponent().getClassName());
        Activity galleryScreen = launch(gallery.intent);
        galleryScreen.findViewById(R.id.galleryPermissionButton).performClick();
        answerPermissionPrompt(true);
        assertTrue(galleryScreen.isFinishing());
        shadowOf(manager).receiveResult(gallery.intent, shadowOf(galleryScreen).getResultCode(), null);

        assertTrue(manager.isFinishing());
        assertEquals(ActivityResultCode.PERMISSION_MANAGER_ACTIVITY_SUCCESS.getValue(), shadowOf(manager).getResultCode());
    }

    /**
     * Cancel on the location screen fails the whole walk at once; with both groups granted, a new
     * manager succeeds immediately, starts no screen and still registers GPS updates.
     */
    @Test
    public void cancellingAScreenFailsAndEverythingGrantedSucceedsAtOnce() throws Exception {
        Activity manager = launch(PermissionManagerActivity.class, new Intent()).get();
        ShadowActivity.IntentForResult location = shadowOf(manager).getNextStartedActivityForResult();
        Activity locationScreen = launch(location.intent);
        locationScreen.findViewById(R.id.locationPermissionCancelButton).performClick();
        shadowOf(manager).receiveResult(location.intent, shadowOf(locationScreen).getResultCode(), null);
        assertTrue(manager.isFinishing());
        assertEquals(ActivityResultCode.PERMISSION_MANAGER_ACTIVITY_FAIL.getValue(), shadowOf(manager).getResultCode());

        shadowOf(app).grantPermissions(LOCATION);
        shadowOf(app).grantPermissions(GALLERY);
        Activity granted = launch(PermissionManagerActivity.class, new Intent()).get();
        assertTrue(granted.isFinishing());
        assertEquals(ActivityResultCode.PERMISSION_MANAGER_ACTIVITY_SUCCESS.getValue(), shadowOf(granted).getResultCode());
        assertNull(shadowOf(granted).getNextStartedActivityForResult());
        assertFalse(locationRequests().isEmpty());
    }

    @Test
    public void refusedLocationEndsItsScreenCancelledAndRefusedGalleryWarns() {
        // Rationale flags are set for every gallery permission before the two denials.
        for (String permission : GALLERY) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        Activity locationScreen = launch(LocationPermissionActivity.class, new Intent()).get();
        locationScreen.findViewById(R.id.locationPermissionOkButton).performClick();
        // A denied location prompt finishes its screen with RESULT_CANCELED and registers no GPS
        // updates.
        answerPermissionPrompt(false);
        assertTrue(locationScreen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(locationScreen).getResultCode());
        assertTrue(locationRequests().isEmpty());

        Activity galleryScreen = launch(GalleryPermissionActivity.class, new Intent()).get();
        galleryScreen.findViewById(R.id.galleryPermissionButton).performClick();
        answerPermissionPrompt(false);

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals(app.getString(R.string.permission_mandatory_generic_title), shadowOf(warning).getTitle());
        assertEquals(app.getString(R.string.permission_mandatory_gallery_desc), shadowOf(warning).getMessage());
        // The gallery screen stays open behind the mandatory-permission warning.
        assertFalse(galleryScreen.isFinishing());
    }

    /**
     * With birthdate and country cleared on the server, the dashboard asks the editor for exactly
     * those two fields in that order, shows the welcome page once and records it, and keeps
     * location prompts in the middle tabs until location is granted.
     */
    @Test
    public void dashboardAsksForMissingFieldsShowsWelcomeOnceRebuildsTabsAndOffersPayment() throws Exception {
        loginAs("euid-ava");
        server.store.users.get("euid-ava").birthdate = null;
        server.store.users.get("euid-ava").country = null;
        DashboardActivity dashboard = launch(DashboardActivity.class, new Intent()).get();
        waitFor("the profile editor", () -> shadowOf(dashboard).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult editor = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(ProfileEditActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(ActivityRequestCode.START_EDIT_PROFILE.getValue(), editor.requestCode);
        assertEquals(Arrays.asList("birthdate", "country"),
                editor.intent.getStringArrayListExtra(ProfileEditActivity.MISSING_DATA_FIELDS_BUNDLE_CONSTANT));

        // The welcome page is a WebView fragment found by tag; its last loaded URL must be
        // WELCOME_ENDPOINT, and that URL must be served.
        Fragment welcome = dashboard.getSupportFragmentManager().findFragmentByTag("WEBVIEW_FRAGMENT_TAG");
        assertEquals(BaseCaller.WELCOME_ENDPOINT, shadowOf((WebView) welcome.getView()).getLastLoadedUrl());
        assertServed(BaseCaller.WELCOME_ENDPOINT);
        assertTrue(AppPreference.getInstance(app).getBool(PreferenceType.WELCOME_WEBSITE_SHOWN, false));

        ViewPager pager = dashboard.findViewById(R.id.dashboardViewPager);
        // Before the location grant both middle tabs are LocationFragment prompts.
        assertTabs(pager, LocationFragment.class, LocationFragment.class);
        LocationFragment prompt = (LocationFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        // Granting from the prompt at position 1 rebuilds the pager with DashboardFragment and
        // MatchMapFragment and registers GPS updates.
        prompt.getView().findViewById(R.id.locationPermissionOkButton).performClick();
        answerPermissionPrompt(true);
        assertTabs(pager, DashboardFragment.class, MatchMapFragment.class);
        assertFalse(locationRequests().isEmpty());

        dashboard.findViewById(R.id.paymentButton).performClick();
        Intent payment = nextStarted(PaymentActivity.class);
        // The payment button starts PaymentActivity with fixed payment_system and product_id
        // extras.
        assertEquals("g", payment.getStringExtra("payment_system"));
        assertEquals("prod_inapp_unlimited", payment.getStringExtra("product_id"));
    }

    /**
     * With a complete profile and the welcome flag already true, the dashboard starts no editor
     * and adds no welcome fragment.
     */
    @Test
    public void completeProfileOpensNoEditorAndWelcomeShowsOnlyOnce() {
        loginAs("euid-ava");
        AppPreference.getInstance(app).save(PreferenceType.WELCOME_WEBSITE_SHOWN, true);
        DashboardActivity dashboard = launch(DashboardActivity.class, new Intent()).get();
        boolean[] answered = {false};
        // The test waits for its own missing-data reply and then idles the main looper before
        // checking that nothing was started.
        Api.getInstance(app).checkUserMissingData(response -> answered[0] = response.isSuccess());
        waitFor("the missing-data reply", () -> answered[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(dashboard).getNextStartedActivityForResult());
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("WEBVIEW_FRAGMENT_TAG"));
    }

    /**
     * OnBoardingActivity reads has_notification and type from its intent: a match shows the
     * its_match title with the first name in the message, a general one shows the given title and
     * message.
     */
    @Test
    public void notificationExtrasShowMatchAndGeneralDialogs() {
        Intent match = new Intent(app, OnBoardingActivity.class).putExtra("has_notification", true)
                .putExtra("type", "match").putExtra("matched_firstname", "Max");
        launch(OnBoardingActivity.class, match);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.its_match), shadowOf(dialog).getTitle());
        assertEquals("You matched with Max!", shadowOf(dialog).getMessage());

        Intent general = new Intent(app, OnBoardingActivity.class).putExtra("has_notification", true)
                .putExtra("type", "general").putExtra("title", "News").putExtra("message", "Hello there");
        launch(OnBoardingActivity.class, general);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("News", shadowOf(dialog).getTitle());
        assertEquals("Hello there", shadowOf(dialog).getMessage());
        assertTrue(dialog.isShowing());
    }

    /**
     * START_EDIT_PROFILE maps to no permission group, and passing it to the manager's protected
     * onActivityResult by reflection fails the walk even though the result is RESULT_OK.
     */
    @Test
    public void unknownRequestCodeHasNoPermissionGroupAndFailsTheWalk() {
        assertNull(PermissionClassMapType.findByRequestCode(ActivityRequestCode.START_EDIT_PROFILE.getValue()));
        Activity manager = launch(PermissionManagerActivity.class, new Intent()).get();
        ShadowActivity.IntentForResult location = shadowOf(manager).getNextStartedActivityForResult();
        ReflectionHelpers.callInstanceMethod(manager, "onActivityResult",
                ClassParameter.from(int.class, ActivityRequestCode.START_EDIT_PROFILE.getValue()),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        assertTrue(manager.isFinishing());
        assertEquals(ActivityResultCode.PERMISSION_MANAGER_ACTIVITY_FAIL.getValue(), shadowOf(manager).getResultCode());
        // The location screen start captured before the call shows the walk had begun normally.
        assertEquals(LocationPermissionActivity.class.getName(), location.intent.getComponent().getClassName());
    }

    /** The next activity the app started, which must be of the given type. */
    private Intent nextStarted(Class<? extends Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the prompt Dexter opens and answers the system request for every asked permission. */
    private void answerPermissionPrompt(boolean grant) {
        // setup() runs the DexterActivity the app started, so it issues the system request that
        // the shadow records.
        Activity prompt = Robolectric.buildActivity(DexterActivity.class, nextStarted(DexterActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(prompt).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The grant is also recorded on the application so later permission checks agree with the
        // answer.
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Idling the main looper lets Dexter's callbacks run before the prompt's finishing is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.isFinishing());
    }

    /**
     * GPS LocationRequests the app has registered with the location manager.
     */
    private java.util.List<android.location.LocationRequest> locationRequests() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationRequests(LocationManager.GPS_PROVIDER);
    }

    /**
     * Idles first so a pending pager rebuild is applied, then expects ProfileFragment, the two
     * given classes and MatchListFragment at positions 0 to 3.
     */
    private void assertTabs(ViewPager pager, Class<?> second, Class<?> third) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getAdapter().getCount());
        Class<?>[] expected = {ProfileFragment.class, second, third, MatchListFragment.class};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
    }

    /**
     * Opens the URL with a plain connection and requires a non-empty UTF-8 body.
     */
    private static void assertServed(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            assertFalse(new String(in.readAllBytes(), StandardCharsets.UTF_8).isEmpty());
        }
    }
}
