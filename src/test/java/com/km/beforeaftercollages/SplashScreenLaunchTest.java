/*
 * Checks a later launch of the splash screen: with a tier already stored, the second SplashScreen
 * raises the stored launch count to 2 and starts HomeScreen exactly once, after 5000 ms of
 * main-looper time.
 */
package com.km.beforeaftercollages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.km.beforeaftercollages.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenLaunchTest {

    @Test
    public void laterLaunchGoesHomeAfterFiveSecondsAndCountsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The tier is stored before any splash is built, so both launches see it.
        AppPreferences.setTier(app, "tier2");
        Robolectric.buildActivity(SplashScreen.class).setup();
        // The first launch went home at once; that start is not this test's.
        shadowOf(app).clearNextStartedActivities();

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The counter is read from the preferences file named after app_name under the key
        // "launchNumber"; it is 2 because two splash screens have been set up in this test.
        assertEquals(2, app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).getInt("launchNumber", 0));
        // At 4900 ms nothing has started yet; the next 100 ms brings the total to 5000 ms and
        // produces the home intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        // A second start would show up here, so this checks that the delayed hand-off fires only
        // once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
