// Stand-in for Google Play Billing's BillingClient (not served by the registries here; a billing service
// is not rebuilt). It answers unpaid: a purchase flow ends as cancelled by the user and nothing is owned.
// Only a test's own call of setPaying makes it pay: then a purchase ends OK with a new token and is owned.
// What the device's store holds lives in its shared preferences.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private final SharedPreferences store;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.store = storeOf(context);
        this.listener = listener;
    }

    private static SharedPreferences storeOf(Context context) {
        return context.getApplicationContext().getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
    }

    /**
     * Has no match in Play Billing: it is a test switch kept in the same preferences as the owned
     * list.
     */
    public static void setPaying(Context context, boolean paying) {
        storeOf(context).edit().putBoolean("paying", paying).apply();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * Opens no purchase screen, unlike Play Billing, which waits for the user. It settles at once,
     * records a paid purchase as owned and posts the outcome to the listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result;
        List<Purchase> purchases = null;
        if (store.getBoolean("paying", false)) {
            Purchase purchase = new Purchase(params.productId, UUID.randomUUID().toString());
            Set<String> owned = new HashSet<>(store.getStringSet("owned", Collections.emptySet()));
            owned.add(purchase.getProducts().get(0) + " " + purchase.getPurchaseToken());
            store.edit().putStringSet("owned", owned).apply();
            result = new BillingResult(BillingResponseCode.OK, "");
            purchases = Collections.singletonList(purchase);
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "Purchase cancelled: no payment was made.");
        }
        List<Purchase> updated = purchases;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(result, updated));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * productType is ignored, so every owned entry comes back, whereas Play Billing filters by
     * type.
     */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (String entry : store.getStringSet("owned", Collections.emptySet())) {
            String[] parts = entry.split(" ");
            purchases.add(new Purchase(parts[0], parts[1]));
        }
        new Handler(Looper.getMainLooper()).post(() -> responseListener.onQueryPurchasesResponse(
                new BillingResult(BillingResponseCode.OK, ""), purchases));
    }
}
