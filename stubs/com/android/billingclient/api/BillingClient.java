// Stand-in for Google Play Billing's BillingClient (the Play service is not served here): the
// members that GooglePayPlugin calls. Products, purchases and payment come from BillingStandIn;
// a purchase flow ends as user-cancelled unless a test's own call set a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pending;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pending = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null || !pending) throw new IllegalArgumentException("listener and pending purchases are required");
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Connecting always succeeds in this stub: ready turns true at once and setup reports OK,
     * while the real client binds to the Play service and can report a failure.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            ProductDetails d = BillingStandIn.products.get(p.productId);
            if (d != null && d.getProductType().equals(p.productType)) found.add(d);
        }
        main.post(() -> l.onProductDetailsResponse(ready ? result(BillingResponseCode.OK, "") : disconnected(), ready ? found : new ArrayList<>()));
    }

    /**
     * No purchase screen opens and the activity is ignored: the outcome comes only from
     * BillingStandIn.payNext and is posted to the listener on the main looper, while the real
     * client shows Google Play's purchase flow to the user.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        BillingFlowParams.ProductDetailsParams item = params.productDetailsParamsList.get(0);
        ProductDetails details = item.productDetails;
        if (details.getProductType().equals(ProductType.SUBS) && item.offerToken == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "offer token required for subscriptions");
        }
        if (!BillingStandIn.payNext) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "user canceled"), null));
            return result(BillingResponseCode.OK, "");
        }
        BillingStandIn.payNext = false;
        if (params.oldPurchaseToken != null) {
            BillingStandIn.owned.removeIf(p -> p.getPurchaseToken().equals(params.oldPurchaseToken));
        }
        Purchase purchase = BillingStandIn.newPurchase(details, params.obfuscatedAccountId, params.obfuscatedProfileId);
        List<Purchase> list = new ArrayList<>();
        list.add(purchase);
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), list));
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase p : BillingStandIn.owned) {
            if (BillingStandIn.products.containsKey(p.getProducts().get(0))
                    && BillingStandIn.products.get(p.getProducts().get(0)).getProductType().equals(params.productType)) {
                found.add(p);
            }
        }
        main.post(() -> l.onQueryPurchasesResponse(ready ? result(BillingResponseCode.OK, "") : disconnected(), ready ? found : new ArrayList<>()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        BillingResult r;
        if (!ready) {
            r = disconnected();
        } else if (BillingStandIn.owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken))) {
            r = result(BillingResponseCode.OK, "");
        } else {
            r = result(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        }
        main.post(() -> l.onConsumeResponse(r, params.purchaseToken));
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "service disconnected");
    }

    private static BillingResult result(int code, String msg) {
        return new BillingResult(code, msg);
    }
}
