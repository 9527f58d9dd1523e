package com.solbevia.alofa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.StubServer;

import com.solbevia.alofa.user.UserManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the back-end replacement once per sandbox, before any app class reads its endpoint, and
 * clears the app's singletons so each test starts as a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final StubServer server = StubServer.startOnce();

    @Before
    public void freshInstall() throws Exception {
        server.reset();
        for (String name : new String[]{"user.UserManager", "application.preferences.AppPreference",
                "service.firebase.FirebaseProcessor"}) {
            Field field = Class.forName("com.solbevia.alofa." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Lets answers still on their way land in this test, not in the start of the next one. */
    @After
    public void drainAnswers() {
        long quietSince = System.currentTimeMillis(), end = quietSince + 5_000;
        while (System.currentTimeMillis() - quietSince < 100 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle() || serverThreads(Thread.State.RUNNABLE) + serverThreads(Thread.State.BLOCKED) > 0) {
                quietSince = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idle();
            }
            sleep(10);
        }
    }

    /** Back-end threads in a state (BLOCKED: requests that wait for the store). */
    protected static long serverThreads(Thread.State state) {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("stub-http") && t.getState() == state).count();
    }

    /** A field that the app or the framework keeps to itself, declared by the given class. */
    protected static Object field(Class<?> declaring, Object owner, String name) {
        try {
            Field field = declaring.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in as a seeded user through the real authenticate call's storage. */
    protected void loginAs(String euid) {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).userLogin(server.tokenOf(euid), euid);
    }

    /** Launches an activity as the system does: one that finishes in onCreate goes no further. */
    protected static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller;
    }

    /** Launches the activity an intent that the app started names. */
    protected static Activity launch(Intent intent) throws ClassNotFoundException {
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
    }

    /** Idles the main looper until the condition holds; network replies arrive on it. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
