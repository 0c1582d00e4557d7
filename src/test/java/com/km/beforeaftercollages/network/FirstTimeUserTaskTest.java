/*
 * Checks the first-launch registration that SplashScreen triggers. Each test starts an
 * AdServerStandIn from a properties file and passes its URL through a system property. It also
 * fixes the Android ID and sets the default locale to France, so the server's answer is
 * predictable. After SplashScreen is built, awaitRegistration polls until the first_time_launched
 * flag appears in the app-named preferences. The tests then check the stored tier, country and
 * flags, or that nothing new is stored when the server is down or a tier is already stored.
 */
package com.km.beforeaftercollages.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.SplashScreen;
import com.km.beforeaftercollages.util.AppPreferences;
import com.km.stubs.adserver.AdServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FirstTimeUserTaskTest {

    private Application app;
    private AdServerStandIn server;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdServerStandIn.start(0, new File("stubs/adserver/tiers.properties"));
        System.setProperty("adserver.firstTimeUserUrl", server.getUrl());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "install-42");
        // The default locale is JVM-wide, so it is saved here and restored in tearDown to keep it
        // from leaking into later tests.
        locale = Locale.getDefault();
        // The stand-in's rule puts France in tier2.
        Locale.setDefault(Locale.FRANCE);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        System.clearProperty("adserver.firstTimeUserUrl");
        server.stop();
    }

    private SharedPreferences prefs() {
        // The same preferences file the app uses: named by the app_name string, in private mode.
        return app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the registration's answer has been handled or the time passed. */
    private void awaitRegistration(int millis) throws InterruptedException {
        // Polls in 20 ms steps, at most millis / 20 times, and stops as soon as the flag is set;
        // 5000 allows up to 250 rounds. The sleep gives background work time to run, and idle()
        // runs what it posted. On timeout the method just returns, and the caller's asserts decide
        // the outcome.
        for (int i = 0; i < millis / 20 && !prefs().getBoolean("first_time_launched", false); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstLaunchStoresTheTierAndCountryTheServerAnswered() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        awaitRegistration(5000);

        // The French locale leads the server to answer tier2, with FR as the country.
        assertEquals("tier2", AppPreferences.getTier(app));
        assertEquals("FR", prefs().getString("country", null));
        assertTrue(prefs().getBoolean("first_time_launched", false));
        assertTrue(prefs().getBoolean("first_time_info", false));
    }

    @Test
    public void unreachableServerOrStoredTierStoresNothing() throws Exception {
        // With the server stopped the registration fails; the flag never appears, so the wait uses
        // its full second.
        server.stop();
        Robolectric.buildActivity(SplashScreen.class).setup();
        awaitRegistration(1000);
        assertEquals("", AppPreferences.getTier(app));
        assertFalse(prefs().getBoolean("first_time_launched", false));

        // A fresh server and URL replace the stopped one; tearDown then stops this new server.
        server = AdServerStandIn.start(0, new File("stubs/adserver/tiers.properties"));
        System.setProperty("adserver.firstTimeUserUrl", server.getUrl());
        // With a tier already stored, registration must leave everything alone: the tier is
        // unchanged, no country is written and the flag stays unset.
        AppPreferences.setTier(app, "tier1");
        Robolectric.buildActivity(SplashScreen.class).setup();
        awaitRegistration(1000);
        assertEquals("tier1", AppPreferences.getTier(app));
        assertFalse(prefs().contains("country"));
        assertFalse(prefs().getBoolean("first_time_launched", false));
    }
}
