/*
 * Wraps a Play Billing client built for one activity, with this plugin as its purchase listener.
 * The other calls rely on the connection that connect starts. pay reads the product's details. For
 * a subscription with a non-empty group, it also looks up an owned subscription of that group, and
 * then launch starts the flow. The flow's outcome reaches onPurchasesUpdated, which answers the
 * payHandler stored by launch and clears it, so one pay at a time can be answered. init makes a
 * new plugin and records it as current, and onDestroy ends its connection.
 */
package com.dh.usdk.plugin.googlebilling.thirdapi

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.ulibrary.model.ulog.ULogClient

/**
 * The plugin's log events, tagged with its name.
 */
fun sendLog(msg: String) {
    // Writes the message both to the local debug log and as a flexible event of the log client,
    // under the same tag.
    LogUtils.d("googlebilling", msg)
    ULogClient.sendFlexibleEvent("googlebilling", "GooglePayPlugin", msg)
}

/**
 * Google Play Billing for one activity: connects, buys one product (a subscription may replace
 * the one of oldProductIds the player owns), and serves ExpandPlugin's queries and consumes.
 */
class GooglePayPlugin private constructor(private val activity: Activity) : PurchasesUpdatedListener {

    interface GoogleConnectInterf {
        fun success()
        fun failed(msg: String)
    }

    /**
     * The end of one purchase: the purchase, or why there is none (cancelled, unpaid, failed).
     */
    interface GooglePayResultInterf {
        fun success(purchase: Purchase)
        fun failed(code: Int, msg: String)
    }

    /**
     * Built once per plugin with this as the PurchasesUpdatedListener, so every flow this client
     * launches reports to onPurchasesUpdated; enablePendingPurchases lets purchases that are not
     * yet paid be delivered too.
     */
    private val billingClient: BillingClient =
        BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build()

    /**
     * The handler of the purchase flow under way; a flow's answer goes to it once.
     */
    private var payHandler: GooglePayResultInterf? = null

    /**
     * Only response code OK counts as success; any other code answers failed with the debug
     * message. A later disconnection is only logged: nothing here reconnects, and connectInterf is
     * not told.
     */
    fun connect(connectInterf: GoogleConnectInterf) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                sendLog("billing setup finished, code is ${billingResult.responseCode}")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    connectInterf.success()
                } else {
                    connectInterf.failed(billingResult.debugMessage)
                }
            }

            override fun onBillingServiceDisconnected() {
                sendLog("billing service disconnected")
            }
        })
    }

    /**
     * groupsProductIds matters only when billingType is SUBS and the list is non-empty; then an
     * owned subscription holding one of those products is replaced by the new one.
     */
    fun pay(orderId: String, productId: String, groupsProductIds: MutableList<String>?, accountId: String?,
            handler: GooglePayResultInterf, billingType: String) {
        sendLog("pay orderId is $orderId , productId is $productId , billingType is $billingType")
        queryProducts(listOf(productId), billingType) { code, msg, list ->
            val details = list.firstOrNull()
            // With code OK the query worked but the product is unknown, so a message naming it is
            // made, e.g. "product not found: gold_100"; otherwise the query's own code and message
            // are passed on.
            if (details == null) {
                handler.failed(code, if (code == BillingClient.BillingResponseCode.OK) "product not found: $productId" else msg)
                return@queryProducts
            }
            if (billingType == BillingClient.ProductType.SUBS && !groupsProductIds.isNullOrEmpty()) {
                // The owned subscription of the group, if any, is replaced by the new one.
                queryPurchases(BillingClient.ProductType.SUBS) { _, _, purchases ->
                    val old = purchases.firstOrNull { p -> p.products.any { groupsProductIds.contains(it) } }
                    launch(details, orderId, accountId, old?.purchaseToken, handler)
                }
            } else {
                launch(details, orderId, accountId, null, handler)
            }
        }
    }

    private fun launch(details: ProductDetails, orderId: String, accountId: String?, oldToken: String?,
                       handler: GooglePayResultInterf) {
        val item = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        // Only the first offer of a subscription is used; for an in-app product
        // subscriptionOfferDetails is null and no offer token is set.
        details.subscriptionOfferDetails?.firstOrNull()?.let { item.setOfferToken(it.offerToken) }
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(item.build()))
            .setObfuscatedAccountId(accountId).setObfuscatedProfileId(orderId)
        // With an old token the flow replaces that subscription instead of adding a second one.
        if (oldToken != null) {
            params.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldToken).build())
        }
        // Stored before the launch so an update from the flow finds it; a later launch overwrites
        // it.
        payHandler = handler
        val result = billingClient.launchBillingFlow(activity, params.build())
        // A launch that fails at once clears the handler and answers it here, so
        // onPurchasesUpdated finds nothing to answer for this flow.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            payHandler = null
            handler.failed(result.responseCode, result.debugMessage)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Taking the handler out first means each flow is answered at most once, and updates with
        // no flow under way are dropped.
        val handler = payHandler ?: return
        payHandler = null
        // Only the first purchase of the list is looked at.
        val purchase = purchases?.firstOrNull()
        sendLog("purchases updated, code is ${billingResult.responseCode}")
        // Order matters: cancel first, then any other non-OK code or a missing purchase, then an
        // OK purchase that is not PURCHASED (e.g. PENDING) fails with code OK and "purchase is
        // pending"; only a PURCHASED one is a success.
        when {
            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED ->
                handler.failed(billingResult.responseCode, "user canceled")
            billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchase == null ->
                handler.failed(billingResult.responseCode, billingResult.debugMessage)
            purchase.purchaseState != Purchase.PurchaseState.PURCHASED ->
                handler.failed(billingResult.responseCode, "purchase is pending")
            else -> handler.success(purchase)
        }
    }

    /**
     * Answers the response code, its message and the details found of the given products.
     */
    fun queryProducts(productIds: List<String>, productType: String,
                      result: (Int, String, List<ProductDetails>) -> Unit) {
        // Each id becomes one product entry, all of the one productType.
        val products = productIds.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        billingClient.queryProductDetailsAsync(params) { billingResult, list ->
            result(billingResult.responseCode, billingResult.debugMessage, list)
        }
    }

    /**
     * Answers the purchases owned of one product type that are not consumed.
     */
    fun queryPurchases(productType: String, result: (Int, String, List<Purchase>) -> Unit) {
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        billingClient.queryPurchasesAsync(params) { billingResult, list ->
            result(billingResult.responseCode, billingResult.debugMessage, list)
        }
    }

    /**
     * The result carries only the code and message; the token the library hands back is dropped.
     */
    fun consume(purchaseToken: String, result: (Int, String) -> Unit) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        billingClient.consumeAsync(params) { billingResult, _ ->
            result(billingResult.responseCode, billingResult.debugMessage)
        }
    }

    fun onDestroy() {
        sendLog("end billing connection")
        // current is not cleared here, so it can still point at this ended plugin.
        billingClient.endConnection()
    }

    companion object {
        /**
         * The plugin of the latest init, which ExpandPlugin's calls use.
         */
        var current: GooglePayPlugin? = null
            /**
             * Writable only through init, so each init replaces the plugin that callers of current
             * reach; the earlier one is not ended.
             */
            private set

        @JvmStatic
        fun init(activity: Activity): GooglePayPlugin {
            return GooglePayPlugin(activity).also { current = it }
        }
    }
}
