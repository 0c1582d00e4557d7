/*
 * Runs SplashScreen under Robolectric with native graphics, against an ad server, a photo search
 * server and a sticker server started on this machine, whose addresses reach the app through
 * system properties. The test checks that a first launch starts HomeScreen at once and counts the
 * launch. It then lays HomeScreen out at 1080x1920, writes a PNG of it under target, and waits
 * until the first-time registration stores the tier that tiers.properties gives for the default
 * locale's country. The @Before method starts the servers and sets the properties, and the @After
 * method stops them and clears the properties again.
 */
package com.km.beforeaftercollages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.km.beforeaftercollages.util.AppPreferences;
import com.km.stubs.MediaStoreStandIn;
import com.km.stubs.adserver.AdServerStandIn;
import com.km.stubs.photosearch.PhotoSearchStandIn;
import com.km.stubs.stickers.StickerServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: SplashScreen on a first launch goes home at once. Run alone (see README), it is
 * also the start command: it prints the screen SplashScreen opens and writes its screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Kept as fields so that stopStandIns can stop the same servers that startStandIns started.
     */
    private AdServerStandIn adServer;
    private PhotoSearchStandIn photoSearch;
    private StickerServerStandIn stickerServer;

    /**
     * The host's media provider, the device's ANDROID_ID and the servers the app talks to, on this
     * machine.
     */
    @Before
    public void startStandIns() throws Exception {
        // Registers MediaStoreStandIn under the authority "media", so the app's media store
        // queries reach it instead of failing.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Gives the app a fixed ANDROID_ID to read from the secure settings.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3a9c2e7b104d68");
        adServer = AdServerStandIn.start(0, new File("stubs/adserver/tiers.properties"));
        // The property can only be set after the server has started, since its URL is known only
        // then.
        System.setProperty("adserver.firstTimeUserUrl", adServer.getUrl());
        photoSearch = PhotoSearchStandIn.start(new File("stubs/photos"), 0);
        System.setProperty("flickr.searchUrl", photoSearch.getSearchUrl());
        stickerServer = StickerServerStandIn.start();
        stickerServer.trustCertificate();
        System.setProperty("stickers.indexUrl", stickerServer.getIndexUrl());
    }

    @After
    public void stopStandIns() {
        adServer.stop();
        photoSearch.stop();
        stickerServer.stop();
        // Cleared so that a later test in the same JVM never finds the URL of a server that is
        // already stopped.
        System.clearProperty("adserver.firstTimeUserUrl");
        System.clearProperty("flickr.searchUrl");
        System.clearProperty("stickers.indexUrl");
    }

    @Test
    public void firstLaunchOpensHomeScreenAtOnce() throws Exception {
        // setup() runs create, start and resume; SplashScreen must have started HomeScreen and be
        // finishing by then, with no waiting.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // launchNumber lives in the preferences file named after app_name, and must read 1 after
        // exactly one launch.
        assertEquals(1, splash.getSharedPreferences(splash.getString(R.string.app_name), Context.MODE_PRIVATE).getInt("launchNumber", 0));

        // Built from the intent SplashScreen sent, so HomeScreen gets the same extras it would get
        // on a device; visible() attaches its window so the decor view can be drawn.
        Activity home = Robolectric.buildActivity(HomeScreen.class, next).setup().visible().get();
        System.out.println("Started: " + home.getClass().getName());
        View decor = home.getWindow().getDecorView();
        // The decor view is measured and laid out to an exact phone size by hand; without this the
        // draw below would have no sizes to draw into.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // Relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target", "start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());

        // The first-time registration stores the tier that the ad server stand-in answers.
        Properties tiers = new Properties();
        tiers.load(new FileInputStream("stubs/adserver/tiers.properties"));
        // Polls for at most 250 rounds of 20 ms, about 5 seconds, while no tier is stored, idling
        // the main looper each round so the registration's posted callbacks run; it stops as soon
        // as a tier appears.
        for (int i = 0; i < 250 && AppPreferences.getTier(home).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Looks up the tier by the default locale's country code, and falls back to the value
        // under "default" for a country the file does not list.
        assertEquals(tiers.getProperty(Locale.getDefault().getCountry(), tiers.getProperty("default")),
                AppPreferences.getTier(home));
        System.out.println("Tier: " + AppPreferences.getTier(home));
    }
}
