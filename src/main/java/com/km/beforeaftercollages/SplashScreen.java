/*
 * Shows the launch screen, counts launches and starts one-time setup, then sends the user to
 * HomeScreen either at once or after an ad. On the first launch or for premium users it goes home
 * immediately. Otherwise a 5 second timer races the ad client's onAdFinished callback, and the
 * navigated flag stops whichever comes second from opening HomeScreen again. Notification extras
 * received by this screen are passed on to HomeScreen.
 */
package com.km.beforeaftercollages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.dexati.adclient.AdClient;
import com.km.beforeaftercollages.network.FirstTimeUserTask;
import com.km.beforeaftercollages.network.model.FirstTimeUserResponse;
import com.km.beforeaftercollages.receivers.ReminderScheduler;
import com.km.beforeaftercollages.util.AppPreferences;
import com.km.beforeaftercollages.gallerywithflicker.utils.GalleryUtils;
import com.km.inapppurchase.PremiumChecker;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class SplashScreen extends AppCompatActivity implements AdClient.AdListener {
    /**
     * Fallback wait in milliseconds before leaving the splash when no ad has finished; 5 * 1000 is
     * 5 seconds.
     */
    private final int splashDelayMs = 5 * 1000;
    /**
     * Set only in openHomeScreen, so the timer and the ad callback both see it and skip a second
     * navigation.
     */
    private boolean navigated = false;

    @Override
    public void onAdFinished() {
        if (!navigated) {
            openHomeScreen();
        }
    }

    /**
     * Returns the count stored before this launch and writes that count plus one, so the first
     * launch returns 0 and stores 1, and the third launch returns 2 and stores 3.
     */
    private int incrementLaunchNumber() {
        int launchNumber = 0;
        SharedPreferences sharedPref;
        SharedPreferences.Editor editor = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                sharedPref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
                launchNumber = sharedPref.getInt("launchNumber", 0);

                editor = sharedPref.edit();
            } catch (IllegalArgumentException e) {
                Log.e("km", "Reading Shared Preferences failed :" + e.getMessage());
                // Plain preferences could not be read, fall back to the encrypted ones
                KeyGenParameterSpec keyGenParameterSpec = MasterKeys.AES256_GCM_SPEC;
                String mainKeyAlias = null;
                try {
                    mainKeyAlias = MasterKeys.getOrCreate(keyGenParameterSpec);
                    EncryptedSharedPreferences sharedPreferences = (EncryptedSharedPreferences) EncryptedSharedPreferences.create(
                            getString(R.string.app_name),
                            mainKeyAlias,
                            getBaseContext(),
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );

                    launchNumber = sharedPreferences.getInt("launchNumber", 0);
                    editor = sharedPreferences.edit();

                } catch (GeneralSecurityException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }

        } else {
            sharedPref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
            launchNumber = sharedPref.getInt("launchNumber", 0);

            editor = sharedPref.edit();
        }


        // Neither preferences could be opened: the count is read as 0 and not stored.
        if (editor != null) {
            editor.putInt("launchNumber", (launchNumber + 1));
            // commit writes synchronously, so the new count is stored before onCreate continues.
            editor.commit();
        }

        return launchNumber;
    }

    private void registerFirstTimeUser() {
        // TextUtils.isEmpty is true for both null and empty, so registration runs only while no
        // tier is saved.
        if (!TextUtils.isEmpty(AppPreferences.getTier(this))) {
            return;
        }

        if (!GalleryUtils.isNetworkAvailable(this)) {
            return;
        }
        if (!GalleryUtils.isNetworkAvailable(this)) {
            return;
        }


        FirstTimeUserTask task = new FirstTimeUserTask(this,
                new FirstTimeUserTask.FirstTimeUserListener() {
                    @Override
                    public void onResponse(FirstTimeUserResponse response) {
                        // Any response marks the first launch as handled; the response content is
                        // not inspected.
                        AppPreferences.setFirstTimeLaunched(SplashScreen.this);
                    }
                });
        // The thread-pool executor lets this request run in parallel with other AsyncTasks instead
        // of queuing behind them on the serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{System.getProperty("adserver.firstTimeUserUrl", "https://api.example/adserver/api/2/firsttimeuser")});

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        // This is 0 on the first launch, which sends the user straight home below.
        int launchCount = incrementLaunchNumber();
        Log.e("KM", "New launch count:" + launchCount);

        boolean isPremium = PremiumChecker.isPremium(this);
        if (isPremium) {
            AdClient.setPremium(true);
        }

        registerFirstTimeUser();

        // The flag is saved before scheduling, so later launches skip scheduling the reminder.
        if (!AppPreferences.isCollageNotificationSet(SplashScreen.this)) {
            AppPreferences.setCollageNotificationSet(SplashScreen.this, true);
            ReminderScheduler.schedule(this);
        }

        // On the first launch (count 0) or for premium users, the ad client starts without a
        // listener and no timer is posted, so only this call navigates.
        if (launchCount < 1 || isPremium) {
            AdClient.init(null, getApplication(), isPremium);
            openHomeScreen();
            return;
        }

        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                if (!navigated) {
                    openHomeScreen();
                }
            }
        }, splashDelayMs);

        // A launch count of 3 or more gets the 30000 timeout; counts 1 and 2, the second and third
        // launches, get 45000.
        if (launchCount > 2) {
            AdClient.adTimeoutMs = 30000;
        } else {
            AdClient.adTimeoutMs = 45000;
        }
        // Runs after the timer is posted, so the fallback is already armed when ads start loading.
        // This screen is the listener, so a finished ad takes the user home.
        AdClient.init(this, getApplication(), false);


    }


    public void openHomeScreen() {
        getIntent().getStringExtra("extra_intent_outside");
        Intent i = new Intent(this, HomeScreen.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getBoolean yields false when the key is absent, so only launches started from a
            // notification forward category and templates.
            boolean isFromNotification = getIntent().getExtras().getBoolean("isFromNotification");
            if (isFromNotification == true) {
                i.putExtra("isFromNotification", isFromNotification);
                i.putExtra("category", getIntent().getExtras().getSerializable("category"));
                i.putExtra("templates", getIntent().getExtras().getSerializable("templates"));
            }
        }

        // Set before HomeScreen starts so a later timer or ad callback on this instance is
        // ignored; finish drops the splash from the back stack.
        navigated = true;
        startActivity(i);
        finish();
    }
}
