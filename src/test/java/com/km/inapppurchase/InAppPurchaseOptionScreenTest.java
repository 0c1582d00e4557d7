package com.km.inapppurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.km.beforeaftercollages.HomeScreen;
import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.SplashScreen;
import com.km.beforeaftercollages.util.AppPreferences;
import com.km.beforeaftercollages.util.SaveDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseOptionScreenTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenProductIsReturnedHomeAndWithoutBillingLeavesTheUserUnpaid() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.button_premium).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(InAppPurchaseOptionScreen.class.getName(), request.intent.getComponent().getClassName());

        InAppPurchaseOptionScreen screen = Robolectric.buildActivity(InAppPurchaseOptionScreen.class, request.intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String noPrice = screen.getString(R.string.iap_price_default);
        assertEquals(String.format(screen.getString(R.string.txt_iap_weeklyrate), noPrice), text(screen, R.id.tv_price_weekly));
        assertEquals(String.format(screen.getString(R.string.txt_iap_onetime), noPrice), text(screen, R.id.tv_price_lifetime));

        View close = screen.findViewById(R.id.image_view_close);
        assertNotEquals(View.VISIBLE, close.getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNotEquals(View.VISIBLE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, close.getVisibility());

        screen.findViewById(R.id.rl_lifetime_purchase).performClick();
        screen.onClickContinue(null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent chosen = shadowOf(screen).getResultIntent();
        assertEquals(PremiumChecker.SKU_LIFETIME, chosen.getStringExtra("purcaseType"));

        // No app store here: neither the purchase nor a restore makes the user premium.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, chosen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("purcaseType", "restore_click"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PremiumChecker.isPremium(home));
        assertFalse(HomeScreen.isPurchased);
    }

    @Test
    public void premiumUserGetsNoSaveAdAndGoesHomeAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.setTier(app, "tier1");
        Activity unpaid = Robolectric.buildActivity(HomeScreen.class).setup().get();
        assertEquals(View.VISIBLE, saveDialogAdContainer(unpaid).getVisibility());
        // The test makes the user premium.
        AppPreferences.setPurchaseActive(app, true);
        app.getSharedPreferences(app.getString(R.string.app_name), 0).edit().putInt("launchNumber", 4).commit();

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(HomeScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(HomeScreen.class).setup().get();
        assertEquals(View.GONE, saveDialogAdContainer(activity).getVisibility());
    }

    private static View saveDialogAdContainer(Activity activity) {
        SaveDialog.showSaveDialog(activity, new SaveDialog.SaveDialogListener() {
            @Override
            public void onExit() {
            }

            @Override
            public void onSave() {
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.adViewBottom);
    }
}
