package com.km.inapppurchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.util.AppPreferences;

import java.util.Collections;
import java.util.List;

/**
 * Answers whether the user is premium and keeps the store prices of the two products. Premium is
 * what AppPreferences.setPurchaseActive stored after billing reported a purchase; it removes the
 * ads and the watermark.
 */
public class PremiumChecker {

    /** Product id of the weekly subscription with its free trial. */
    public static final String SKU_FREE_TRIAL = "beforeafter.subs.freetrial";
    /** Product id of the lifetime purchase. */
    public static final String SKU_LIFETIME = "beforeafter.onetime01";

    public static boolean isPremium(Context context) {
        return AppPreferences.isPurchaseActive(context);
    }

    public static boolean hasRemovedWatermark(Context context) {
        return isPremium(context);
    }

    public static boolean hasRemovedAds(Context context) {
        return isPremium(context);
    }

    /**
     * The product type billing files a product id under: the free trial is a subscription, the
     * lifetime purchase an in-app product.
     */
    public static String getSkuType(String sku) {
        return SKU_FREE_TRIAL.equals(sku) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
    }

    /**
     * Asks billing for the price of each product and stores the prices it gives. The callback is
     * told once both answers are in, also when billing gave none (it may be told off the UI
     * thread).
     */
    public static void loadPrices(BillingClient billingClient, final Activity activity, final PurchaseCallback callback) {
        final String[] skus = {SKU_FREE_TRIAL, SKU_LIFETIME};
        final int[] pending = {skus.length};
        for (String sku : skus) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(Collections.singletonList(sku))
                    .setType(getSkuType(sku))
                    .build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (SkuDetails details : list) {
                            setPrice(activity, details.getSku(), details.getPrice());
                        }
                    }
                    synchronized (pending) {
                        pending[0]--;
                        if (pending[0] > 0) {
                            return;
                        }
                    }
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });
        }
    }

    /**
     * The price billing last gave for the product, or a plain default text until one is loaded.
     */
    public static String getPrice(Context context, String sku) {
        return context.getSharedPreferences(context.getString(R.string.app_name), 0)
                .getString("price_" + sku, context.getString(R.string.iap_price_default));
    }

    private static void setPrice(Context context, String sku, String price) {
        context.getSharedPreferences(context.getString(R.string.app_name), 0).edit()
                .putString("price_" + sku, price).commit();
    }
}
