package com.example.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.pelmefen.learnhausa.R;

import java.util.List;

/**
 * Connects to Google Play billing, reports whether the app's one product (R.string.product_id)
 * is owned, and starts its purchase.
 */
public class InAppBillingClient implements BillingClientStateListener, PurchasesUpdatedListener {

    private final Activity activity;
    private final InAppBillingClientListener listener;
    private final String productId;
    private final BillingClient billingClient;

    public InAppBillingClient(Activity activity, InAppBillingClientListener listener) {
        this.activity = activity;
        this.listener = listener;
        productId = activity.getString(R.string.product_id);
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        // Once connected, asks which purchases the user owns.
        if (responseCode == BillingClient.BillingResponse.OK) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (result.getResponseCode() == BillingClient.BillingResponse.OK)
                listener.onPurchaseCompletedForWords(isOwned(result.getPurchasesList()));
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    /**
     * Starts the purchase flow; onPurchasesUpdated reports its end.
     */
    public void purchase() {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(productId)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.launchBillingFlow(activity, params);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // A cancelled or failed flow reports nothing, so the stored state stays as it was.
        if (responseCode == BillingClient.BillingResponse.OK && isOwned(purchases))
            listener.onPurchaseCompletedForWords(true);
    }

    private boolean isOwned(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (productId.equals(purchase.getSku()))
                    return true;
            }
        }
        return false;
    }

    public void stopBillingClient() {
        billingClient.endConnection();
    }
}
