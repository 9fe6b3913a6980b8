/*
 * Checks Pay_ script calls going through the activity to the Google billing plugin and
 * BillingStandIn. Every test starts from a reset BillingStandIn and an activity that has had Init
 * and a role with account acc1, since pay needs that account id. Products are added and purchases
 * owned on BillingStandIn, and payNext lets the next purchase go through. Each Pay_ call must
 * bring exactly one answer.
 */
package com.dh.usdk.plugin.googlebilling

import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingStandIn
import com.dh.usdk.interactive.cocos.FuncType
import com.dh.usdk.interactive.cocos.ScriptHarness
import com.dh.usdk.interactive.cocos.data
import com.dh.usdk.interactive.cocos.status
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The game's Pay_* calls through the activity to the googlebilling plugin and the billing stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GoogleBillingTest {
    private lateinit var harness: ScriptHarness

    @Before
    fun setUp() {
        // Reset first, so the products and owned purchases of an earlier test are gone.
        BillingStandIn.reset()
        harness = ScriptHarness()
        harness.send(FuncType.Init, params = "{}")
        harness.send(FuncType.CreateRole, params = """{"accountId":"acc1"}""")
    }

    private fun call(func: String, params: String) =
        harness.send(FuncType.CallFuncWithCallback, "Pay_$func", params).single()

    /**
     * payType defaults to 1, and the subscription test sends 2; platformInfo is a JSON string that
     * can list oldProductIds.
     */
    private fun order(productId: String, payType: Int = 1, platformInfo: String = "") = JSONObject()
        .put("orderId", "order1").put("productId", productId).put("payType", payType)
        .put("platformInfo", platformInfo).toString()

    @Test
    fun payReportsUnpaidPaidAndMissingAccount() {
        BillingStandIn.addProduct("gem", ProductType.INAPP, "Gems", "$0.99")
        // Without payNext the purchase is not completed, and pay answers a nonzero status.
        assertNotEquals(0, call("pay", order("gem")).status)

        BillingStandIn.payNext()
        val paid = call("pay", order("gem"))
        assertEquals(0, paid.status)
        val purchase = JSONObject(paid.data)
        assertEquals("order1", purchase.getString("orderId"))
        assertEquals("gem", purchase.getString("productId"))
        assertEquals("acc1", JSONObject(purchase.getString("purchaseData")).getString("obfuscatedAccountId"))

        // An empty accountId makes pay fail with -1 and the text "account id is null", even with
        // payNext.
        harness.send(FuncType.CreateRole, params = """{"accountId":""}""")
        BillingStandIn.payNext()
        val noAccount = call("pay", order("gem"))
        assertEquals(-1, noAccount.status)
        assertEquals("account id is null", noAccount.data)
    }

    @Test
    fun subscriptionReplacesTheOwnedOneOfOldProductIds() {
        BillingStandIn.addProduct("vip_month", ProductType.SUBS, "VIP month", "")
        BillingStandIn.addProduct("vip_year", ProductType.SUBS, "VIP year", "")
        val old = BillingStandIn.own("vip_month")
        BillingStandIn.payNext()
        val paid = call("pay", order("vip_year", 2, """{"oldProductIds":["vip_month"]}"""))
        assertEquals(0, paid.status)
        assertEquals("vip_year", JSONObject(paid.data).getString("productId"))
        // oldProductIds named vip_month, so the owned vip_month purchase is replaced and no longer
        // owned.
        assertFalse(BillingStandIn.isOwned(old))

        // A later subscription without oldProductIds replaces none.
        val kept = BillingStandIn.own("vip_month")
        BillingStandIn.payNext()
        assertEquals(0, call("pay", order("vip_year", 2)).status)
        assertTrue(BillingStandIn.isOwned(kept))
    }

    @Test
    fun queriesProductsAndUnfinishedPurchasesAndConsumes() {
        BillingStandIn.addProduct("gem", ProductType.INAPP, "Gems", "$0.99")
        BillingStandIn.addProduct("vip", ProductType.SUBS, "VIP", "")
        val details = call("queryProductDetails", """{"products":["gem","vip"]}""")
        assertEquals(0, details.status)
        val list = JSONArray(details.data)
        // Details come back in the order asked, each with the product's price; a call without
        // products fails.
        assertEquals(listOf("gem", "vip"), (0 until list.length()).map { list.getJSONObject(it).getString("productId") })
        assertEquals("$0.99", list.getJSONObject(0).getString("price"))
        assertNotEquals(0, call("queryProductDetails", "{}").status)

        val token = BillingStandIn.own("gem")
        val unfinished = call("queryUncompleteTransaction", "")
        assertEquals(0, unfinished.status)
        assertTrue(unfinished.data.contains(token))
        // Consuming by purchase token removes the purchase from the unfinished list.
        assertEquals(0, call("consumeProduct", """{"purchaseToken":"$token"}""").status)
        assertFalse(call("queryUncompleteTransaction", "").data.contains(token))
    }

    @Test
    fun destroyClosesTheBillingConnection() {
        assertEquals(0, call("queryUncompleteTransaction", "").status)
        // Destroying the activity closes the billing connection, so later calls fail.
        harness.controller.pause().stop().destroy()
        assertNotEquals(0, call("queryUncompleteTransaction", "").status)
    }
}
