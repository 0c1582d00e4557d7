/*
 * Shows a choice between a weekly subscription with a free trial and a one-time lifetime purchase,
 * and returns that choice to the calling activity as a result Intent; no purchase is made here. A
 * BillingClient is connected only so that PremiumChecker can load prices, after which the price
 * labels are refreshed. A three-second countdown keeps the close button hidden, and back
 * navigation, including the Up button, is ignored until it ends. The product ids
 * "beforeafter.subs.freetrial" and "beforeafter.onetime01" appear in several methods and must stay
 * identical in each.
 */
package com.km.inapppurchase;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.km.beforeaftercollages.R;

import java.util.List;

public class InAppPurchaseOptionScreen extends AppCompatActivity implements PurchasesUpdatedListener {

    private RadioButton lifetimeButton;
    private RadioButton freeTrialButton;
    private ImageView closeButton;
    private Handler handler = new Handler();

    private TextView counterText;

    private BillingClient billingClient;

    private View freeTrialRow;
    private View lifetimeRow;

    private TextView subscriptionInfoText;
    private TextView weeklyPriceText;
    private TextView lifetimePriceText;

    /**
     * The callback's work is posted with runOnUiThread, so the TextViews are updated on the main
     * thread whichever thread PremiumChecker finishes on.
     */
    private void queryPurchases() {
        PremiumChecker.loadPrices(billingClient, this, new PurchaseCallback() {
            @Override
            public void onFinished() {
                InAppPurchaseOptionScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePrices();
                    }
                });
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
    }



    /**
     * Seconds left before the screen can be closed; onBackPressed compares this value with zero.
     */
    int countdownSeconds = 3;

    /**
     * Each call schedules one tick a second later, and the tick reschedules itself until the count
     * reaches zero. Starting from 3, the counter shows "2" after one second and "1" after two. At
     * three seconds the counter is hidden and the close button is shown.
     */
    private void startCountdown() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownSeconds--;


                counterText.setText(countdownSeconds + "");

                if (countdownSeconds <= 0) {
                    counterText.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    startCountdown();
                }
            }
        }, 1000);
    }

    /**
     * Runs once in onCreate, before billing has connected, and again after prices load. The first
     * labels therefore show whatever PremiumChecker.getPrice returns before loading.
     */
    private void updatePrices() {



        weeklyPriceText.setText(String.format(getString(R.string.txt_iap_weeklyrate), PremiumChecker.getPrice(InAppPurchaseOptionScreen.this, "beforeafter.subs.freetrial")));
        lifetimePriceText.setText(String.format(getString(R.string.txt_iap_onetime), PremiumChecker.getPrice(InAppPurchaseOptionScreen.this, "beforeafter.onetime01")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_in_app_purchases);

        lifetimeButton = findViewById(R.id.radio_button_lifetime_purchase);
        freeTrialButton = findViewById(R.id.radio_button_free_trial);
        lifetimeButton.setChecked(true);
        closeButton = (ImageView) findViewById(R.id.image_view_close);
        counterText = (TextView) findViewById(R.id.text_view_counter);

        // Closing finishes without calling setResult, unlike the continue and restore paths.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        freeTrialRow = findViewById(R.id.rl_free_trial);
        lifetimeRow = findViewById(R.id.rl_lifetime_purchase);

        subscriptionInfoText = (TextView) findViewById(R.id.tv_subscription_info);
        weeklyPriceText = (TextView) findViewById(R.id.tv_price_weekly);
        lifetimePriceText = (TextView) findViewById(R.id.tv_price_lifetime);

        TextView privacyText = (TextView) findViewById(R.id.txt_privacy);
        TextView termsText = (TextView) findViewById(R.id.txt_terms);
        TextView cancelText = (TextView) findViewById(R.id.txt_cancel_subscription);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
                privacyIntent.setData(Uri.parse("http://www.vendor.example/privacy2android.html"));
                startActivity(privacyIntent);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cancelIntent = new Intent(Intent.ACTION_VIEW);
                cancelIntent.setData(Uri.parse("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid"));
                startActivity(cancelIntent);
            }
        });


        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent termsIntent = new Intent(Intent.ACTION_VIEW);
                termsIntent.setData(Uri.parse("https://www.vendor.example/androidterms.html"));
                startActivity(termsIntent);
            }

        });

        // The free trial is the default choice; it is checked first so onRadioButtonClicked acts on it.
        freeTrialButton.setChecked(true);
        onRadioButtonClicked(freeTrialButton);

        // Whole rows are clickable. Each row checks its button and reuses onRadioButtonClicked to
        // update the info text and the highlight.
        freeTrialRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freeTrialButton.setChecked(true);
                onRadioButtonClicked(freeTrialButton);
            }
        });

        lifetimeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lifetimeButton.setChecked(true);
                onRadioButtonClicked(lifetimeButton);
            }
        });

        // Billing connects asynchronously, so updatePrices below runs before any prices arrive and
        // is repeated later through queryPurchases.
        connectBilling();

        startCountdown();

        updatePrices();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed until the countdown reaches zero.
        if (countdownSeconds <= 0) {
            super.onBackPressed();
        }
    }

    /**
     * If neither button is checked, nothing happens and the screen stays open.
     */
    public void onClickContinue(View view) {
        if (freeTrialButton.isChecked()) {
            finishWithFreeTrial();
        } else if (lifetimeButton.isChecked()) {
            finishWithOneTimePurchase();
        }
    }

    /**
     * The caller receives RESULT_OK and reads the choice from the extra "purcaseType", which must
     * be spelled exactly as here.
     */
    public void finishWithFreeTrial() {


        Intent i = new Intent();
        i.putExtra("purcaseType", "beforeafter.subs.freetrial");
        setResult(RESULT_OK, i);
        finish();
    }

    public void finishWithOneTimePurchase() {

        Intent i = new Intent();
        i.putExtra("purcaseType", "beforeafter.onetime01");
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * "restore_click" in the same extra asks the caller for a restore instead of a product.
     */
    public void onPurchaseRestore(View view) {
        Intent i = new Intent();
        i.putExtra("purcaseType", "restore_click");
        setResult(RESULT_OK, i);
        finish();
    }

    public void onHomeAsUp(View view) {
        onBackPressed();
    }


    /**
     * Up goes through onBackPressed so the countdown lock applies; super is still called
     * afterward.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The two buttons are kept mutually exclusive by hand. The chosen one is checked, the other
     * cleared, the chosen row greyed and the other row set white, and the info text is filled in
     * with that product's price. A click that leaves a button unchecked, or comes from any other
     * view id, changes nothing.
     */
    public void onRadioButtonClicked(View view) {

        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.radio_button_lifetime_purchase:
                if (checked) {

                    subscriptionInfoText.setText(String.format(getString(R.string.lifetime_subscription_info), PremiumChecker.getPrice(InAppPurchaseOptionScreen.this, "beforeafter.onetime01")));
                    lifetimeButton.setChecked(true);
                    freeTrialButton.setChecked(false);
                    lifetimeRow.setBackgroundColor(Color.parseColor("#ebebeb"));
                    freeTrialRow.setBackgroundColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.radio_button_free_trial:
                if (checked) {

                    subscriptionInfoText.setText(String.format(getString(R.string.week_subscription_info), PremiumChecker.getPrice(InAppPurchaseOptionScreen.this, "beforeafter.subs.freetrial")));
                    lifetimeButton.setChecked(false);
                    freeTrialButton.setChecked(true);

                    freeTrialRow.setBackgroundColor(Color.parseColor("#ebebeb"));
                    lifetimeRow.setBackgroundColor(getResources().getColor(R.color.white));
                }

                break;
        }
    }


    /**
     * The purchase listener set here is this activity, whose onPurchasesUpdated ignores all
     * updates.
     */
    public void connectBilling() {
        // Build the client with this activity as the listener
        // that is informed when a purchase is updated
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // establish a connection to Google Play
        billingClient.startConnection(new BillingClientStateListener() {

            // Prices are queried whatever result code the setup reports.
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                queryPurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

}
