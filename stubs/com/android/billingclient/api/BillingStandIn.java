// Not part of Play Billing: the state of the billing stand-in that tests set. The catalogue holds
// only the products a test adds; payNext lets the next purchase flow be paid; owned keeps the
// purchases made and not yet consumed.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingStandIn {
    static final Map<String, ProductDetails> products = new HashMap<>();
    static final List<Purchase> owned = new ArrayList<>();
    static boolean payNext;

    private BillingStandIn() {
    }

    public static void reset() {
        products.clear();
        owned.clear();
        payNext = false;
    }

    public static void addProduct(String productId, String productType, String title, String formattedPrice) {
        products.put(productId, new ProductDetails(productId, productType, title, formattedPrice));
    }

    /** The next purchase flow is paid. */
    public static void payNext() {
        payNext = true;
    }

    /** A purchase already owned, as if made earlier; returns its token. */
    public static String own(String productId) {
        return newPurchase(products.get(productId), null, null).getPurchaseToken();
    }

    public static boolean isOwned(String purchaseToken) {
        for (Purchase p : owned) if (p.getPurchaseToken().equals(purchaseToken)) return true;
        return false;
    }

    static Purchase newPurchase(ProductDetails details, String accountId, String profileId) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("productIds", new JSONArray().put(details.getProductId()))
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("obfuscatedAccountId", accountId)
                    .put("obfuscatedProfileId", profileId);
            Purchase purchase = new Purchase(json.toString(), "");
            owned.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
