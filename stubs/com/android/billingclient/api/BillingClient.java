/*
 * Stand-in for Google Play's billing library (com.android.billingclient:billing), which is not
 * served here; a billing service is not rebuilt. It holds only what InAppBillingClient calls and
 * answers unpaid: it owns no purchase, and every purchase flow ends cancelled by the user. Only a
 * test's own call to ownForTest makes it report a product owned.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Never reaches Google Play, unlike the library: setup reports OK synchronously, purchases come
 * only from ownForTest's static sku, every billing flow reports USER_CANCELED without showing a
 * screen, and endConnection does nothing.
 */
public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static String ownedSku;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: the product the stand-in reports owned, or null for none.
     */
    public static void ownForTest(String sku) {
        ownedSku = sku;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        if (ownedSku != null)
            purchases.add(new Purchase(ownedSku));
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        return BillingResponse.USER_CANCELED;
    }

    public void endConnection() {
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
