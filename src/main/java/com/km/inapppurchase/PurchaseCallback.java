package com.km.inapppurchase;

/**
 * Told when PremiumChecker has finished loading the prices, whether or not billing gave any.
 */
public interface PurchaseCallback {
    void onFinished();
}
