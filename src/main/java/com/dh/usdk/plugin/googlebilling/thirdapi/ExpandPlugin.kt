/*
 * Runs the billing calls beyond paying through one shared instance. A call's code picks its name,
 * GooglePayPlugin.current must be set, and the plugin's callback answer is turned into JSON text.
 * That text is sent to the game under the call's name with 0 or a failure code. An unknown code
 * gets no answer at all. purchaseJson also describes a purchase to the game after a payment.
 */
package com.dh.usdk.plugin.googlebilling.thirdapi

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.dh.usdk.module.pay.internal.PayCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * The pay plugin's calls beyond pay, by code: 101 product details, 102 unfinished (unconsumed)
 * purchases, 103 consume. Each answers the game's call of that name.
 */
class ExpandPlugin private constructor() {

    /**
     * Sends the product query's failure to the game under queryProductDetails.
     */
    fun queryOrderDetailsFailed(msg: String) {
        PayCallback.finished(QUERY_PRODUCTS, PayCallback.CODE_FAILED, msg)
    }

    fun callFunctionWithCallback(code: Int, params: String) {
        // An unknown code returns before this value is used.
        val plugin = GooglePayPlugin.current
        // The name is chosen before the plugin check, so even a missing plugin answers under the
        // right call; for example, 103 without billing sends consumeProduct with -1.
        val funcName = when (code) {
            101 -> QUERY_PRODUCTS
            102 -> QUERY_UNFINISHED
            103 -> CONSUME
            else -> return
        }
        if (plugin == null) {
            PayCallback.finished(funcName, PayCallback.CODE_FAILED, "billing is not initialised")
            return
        }
        when (code) {
            // Ids that cannot be read from params give an empty list, which ends as the no-product
            // failure.
            101 -> queryProducts(plugin, productIdsOf(params))
            102 -> plugin.queryPurchases(BillingClient.ProductType.INAPP) { resultCode, msg, list ->
                if (resultCode == BillingClient.BillingResponseCode.OK) {
                    // On success the game gets a JSON array of the purchases, which is empty when
                    // there are none.
                    PayCallback.finished(QUERY_UNFINISHED, 0, JSONArray(list.map { purchaseJson(it) }).toString())
                } else {
                    PayCallback.finished(QUERY_UNFINISHED, failedCode(resultCode), msg)
                }
            }
            103 -> {
                // A missing purchaseToken gives empty text, which is still passed to consume,
                // while params that are not JSON throw here.
                val token = JSONObject(params).optString("purchaseToken")
                // On success the game gets back the consumed token; otherwise it gets the plugin's
                // message with a nonzero code.
                plugin.consume(token) { resultCode, msg ->
                    PayCallback.finished(CONSUME, if (resultCode == 0) 0 else failedCode(resultCode),
                        if (resultCode == 0) token else msg)
                }
            }
        }
    }

    /**
     * In-app products and subscriptions are asked for apart, as Play takes one type per query.
     */
    private fun queryProducts(plugin: GooglePayPlugin, productIds: List<String>) {
        // The subscription query runs only after the in-app query answers, and only the in-app
        // query's code and message are kept. For example, two ids, one found as in-app and none as
        // subscription, send a one-item array.
        plugin.queryProducts(productIds, BillingClient.ProductType.INAPP) { code, msg, inapp ->
            plugin.queryProducts(productIds, BillingClient.ProductType.SUBS) { _, _, subs ->
                val all = inapp + subs
                // When neither query finds anything, the answer is a failure. With code 0 the
                // message says no product was found; otherwise the in-app query's message is sent.
                if (all.isEmpty()) {
                    queryOrderDetailsFailed(if (code == 0) "query product failed,no product found" else msg)
                } else {
                    PayCallback.finished(QUERY_PRODUCTS, 0, JSONArray(all.map { detailsJson(it) }).toString())
                }
            }
        }
    }

    /**
     * Accepts a JSON array of ids or comma-separated text; for example, " a, b,,c" gives [a, b,
     * c], and blank params give an empty list.
     */
    private fun productIdsOf(params: String): List<String> {
        val text = params.trim()
        if (text.startsWith("[")) {
            val array = JSONArray(text)
            return (0 until array.length()).map { array.getString(it) }
        }
        return text.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    }

    /**
     * price comes only from the one-time offer, so a subscription gets empty text.
     */
    private fun detailsJson(details: ProductDetails) = JSONObject()
        .put("productId", details.productId)
        .put("productType", details.productType)
        .put("title", details.title)
        .put("price", details.oneTimePurchaseOfferDetails?.formattedPrice ?: "")

    /**
     * This keeps a failure answer from carrying 0, which the game reads as success.
     */
    private fun failedCode(code: Int) = if (code == 0) PayCallback.CODE_FAILED else code

    companion object {
        private const val QUERY_PRODUCTS = "queryProductDetails"
        private const val QUERY_UNFINISHED = "queryUncompleteTransaction"
        private const val CONSUME = "consumeProduct"
        /**
         * The instance is created once with the class, and getInstance always returns this same
         * object.
         */
        private val instance = ExpandPlugin()

        @JvmStatic
        fun getInstance() = instance

        /**
         * A purchase as the game gets it: its product, token, Play's data and signature.
         */
        fun purchaseJson(purchase: Purchase) = JSONObject()
            .put("productId", purchase.products.firstOrNull() ?: "")
            .put("purchaseToken", purchase.purchaseToken)
            .put("purchaseData", purchase.originalJson)
            .put("signature", purchase.signature)
    }
}
