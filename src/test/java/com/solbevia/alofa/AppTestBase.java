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
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
