package com.example.util;

public interface InAppBillingClientListener {
    /**
     * Reports whether the app's product is owned, after each query and each completed purchase.
     */
    void onPurchaseCompletedForWords(boolean isPurchased);
}
