/*
 * Checks the ad, event, crash and share plugins as the game script reaches them. Each test starts
 * a ScriptHarness, and all but the share test also send Init, which starts AppsFlyer, Bugly and
 * Facebook events. Ad calls go out as Advertising_ functions and come back as Advertising_ events
 * with status 0 or -1. Event points and revenue travel in SdkLogReport answers, which send filters
 * out, so those helpers read harness.answers directly. Tests set MobileAds.paidValue and
 * failingAdUnits to change what ads report, and put them back in finally blocks.
 */
package com.dh.usdk.plugin

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.appsflyer.AppsFlyerLib
import com.cocos.lib.JsbBridgeWrapper
import com.dh.usdk.interactive.cocos.CocosDhUActivity
import com.dh.usdk.interactive.cocos.FuncType
import com.dh.usdk.interactive.cocos.ScriptHarness
import com.dh.usdk.interactive.cocos.data
import com.dh.usdk.interactive.cocos.status
import com.facebook.appevents.AppEventsLogger
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The ad, event, crash and share plugins, driven by the game script's calls.
 */
@RunWith(RobolectricTestRunner::class)
class AdsEventsShareTest {

    /**
     * single with a predicate lets Init bring other answers besides onInit.
     */
    private fun initialized(): ScriptHarness {
        val harness = ScriptHarness()
        val init = harness.send(FuncType.Init, params = "{}", callback = "onInit")
        assertEquals(0, init.single { it.getString("method") == "onInit" }.status)
        return harness
    }

    private fun ad(type: String, id: String) = JSONObject().put("advertising_type", type).put("advertising_id", id).toString()

    /**
     * Ad calls answer with Advertising_ events, as adEvents reads them, not with the cb callback.
     */
    private fun ScriptHarness.ad(func: String, params: String) = send(FuncType.CallFuncWithCallback, "Advertising_$func", params)

    /** Sends an ad call and leaves its answers for the next call's. */
    private fun adAtOnce(func: String, params: String) = JsbBridgeWrapper.getInstance().dispatchEventToNative("tsSendMessage",
        JSONObject().put("type", FuncType.CallFuncWithCallback.ordinal).put("funcName", "Advertising_$func").put("params", params).toString())

    /** Ad events as (event, status), e.g. ("onAdLoaded", 0). */
    private fun List<JSONObject>.adEvents() = map { it.getString("method").removePrefix("Advertising_") to it.status }

    /** The ad event points that reached the script since answer number from. */
    private fun ScriptHarness.points(from: Int) = answers.drop(from)
        .filter { it.getString("method") == CocosDhUActivity.SdkLogReport }.map { JSONObject(it.data) }
        .filter { it.optString("event_name") == "ad_event_point" }.map { it.getString("event_code").toInt() }

    /** The ad revenue reports that reached the script since answer number from. */
    private fun ScriptHarness.revenue(from: Int) = answers.drop(from)
        .filter { it.getString("method") == CocosDhUActivity.SdkLogReport }.map { JSONObject(it.data) }
        .filter { it.optString("event_name") == "ad_revenue" }.map { JSONObject(it.getString("data")) }

    @Test
    fun initStartsAdsAppsFlyerBuglyAndFacebookEvents() {
        val harness = initialized()
        val appsFlyer = AppsFlyerLib.getInstance()
        assertEquals("usdk-appflyer-key", appsFlyer.devKey)
        assertTrue(appsFlyer.isStarted)
        // Utils_getAppflyerID must answer the same UID that AppsFlyer gives for this activity.
        val id = harness.send(FuncType.CallFunc, "Utils_getAppflyerID", callback = "onId").single()
        assertEquals(appsFlyer.getAppsFlyerUID(harness.activity), id.data)
        assertEquals("usdk-bugly-appid", CrashReport.getAppId())
        // Facebook events are activated for the activity's own application object.
        assertSame(harness.activity.application, AppEventsLogger.getActivatedApp())
    }

    @Test
    fun bannerLoadsShowsHidesAndIsDeleted() {
        val harness = initialized()
        val banner = ad("banner", "banner-unit")
        // Deleting first means addAd starts with no banner of this unit, whatever earlier tests
        // left.
        harness.ad("deleteAd", banner)
        val from = harness.answers.size
        assertEquals(listOf("onAdLoaded" to 0), harness.ad("addAd", banner).adEvents())
        val decor = harness.activity.window.decorView as ViewGroup
        // The banner's container is the last child added to the decor view; it holds the AdView
        // and stays GONE after loading until showAd.
        val container = decor.getChildAt(decor.childCount - 1) as ViewGroup
        assertTrue(container.getChildAt(0) is AdView)
        assertEquals(View.GONE, container.visibility)
        harness.ad("showAd", banner)
        assertEquals(View.VISIBLE, container.visibility)
        harness.ad("hideAd", banner)
        assertEquals(View.GONE, container.visibility)
        harness.ad("deleteAd", banner)
        // deleteAd removes the container from the window.
        assertNull(container.parent)
        // Event points must arrive in exactly this order across add, show, hide and delete.
        assertEquals(listOf(1, 2, 4, 3), harness.points(from))
        // a banner deleted while it loads is not heard of again
        adAtOnce("addAd", banner)
        // adAtOnce does not idle, so the load is still pending when deleteAd runs, and the answers
        // of both calls together hold no event.
        assertEquals(emptyList<Pair<String, Int>>(), harness.ad("deleteAd", banner).adEvents())
    }

    @Test
    fun shownBannerAndRewardedAdReportTheirRevenue() {
        val harness = initialized()
        // Ads now report a paid value of 1,500,000 micros in EUR; finally puts back a zero value
        // so that other tests see none.
        MobileAds.paidValue = AdValue(1_500_000, "EUR", 1)
        try {
            val banner = ad("banner", "banner-paid")
            harness.ad("deleteAd", banner)
            harness.ad("addAd", banner)
            val from = harness.answers.size
            assertEquals(listOf("onAdImpression" to 0), harness.ad("showAd", banner).adEvents())
            harness.ad("hideAd", banner)
            harness.ad("showAd", banner)
            harness.ad("deleteAd", banner)
            assertEquals(listOf(4, 3, 4), harness.points(from))
            // The banner is shown twice, yet a single revenue report arrives.
            val bannerRevenue = harness.revenue(from).single()
            // The banner report keeps the micros as a whole number, 1,500,000.
            assertEquals(listOf("banner-paid", 1_500_000L, "EUR"), listOf(bannerRevenue.getString("adUnitId"),
                bannerRevenue.getLong("valueMicros"), bannerRevenue.getString("currencyCode")))

            val reward = ad("reward", "reward-paid")
            harness.ad("addAd", reward)
            val showFrom = harness.answers.size
            harness.ad("showAd", reward)
            val rewardRevenue = harness.revenue(showFrom).single()
            assertEquals("reward-paid", rewardRevenue.getString("adUnitId"))
            // The rewarded report instead carries 1,500,000 / 1,000,000 = 1.5 under the same
            // valueMicros key.
            assertEquals(1.5, rewardRevenue.getDouble("valueMicros"), 1e-6)
        } finally {
            MobileAds.paidValue = AdValue(0, "USD", 0)
        }
    }

    @Test
    fun rewardedPlaysOnceThenIsNotReady() {
        val harness = initialized()
        val reward = ad("reward", "reward-unit")
        val loaded = harness.ad("addAd", reward)
        assertEquals(listOf("onAdLoaded" to 0), loaded.adEvents())
        assertEquals("reward-unit", JSONObject(loaded.single().data).getString("advertising_id"))
        val from = harness.answers.size
        // A rewarded show plays the whole sequence, from open to close, within one send.
        assertEquals(listOf("onAdOpened" to 0, "onAdImpression" to 0, "onEarnedReward" to 0, "onAdClosed" to 0),
            harness.ad("showAd", reward).adEvents())
        assertEquals(listOf(4, 5, 3, 8, 7), harness.points(from))
        // Once played, the ad is gone: another show fails at once as onAdOpened with -1 and a
        // "wasn't ready" message.
        val again = harness.ad("showAd", reward).single()
        assertEquals("onAdOpened" to -1, listOf(again).adEvents().single())
        assertTrue(JSONObject(again.data).getString("err_msg").contains("wasn't ready"))
        // a second show before the first played fails to show, and says so
        harness.ad("addAd", reward)
        // The first show is dispatched without idling, so both shows are queued before the ad
        // plays; the second show's answers hold the first show's four events and then its own
        // failure.
        adAtOnce("showAd", reward)
        val twice = harness.ad("showAd", reward)
        assertEquals(listOf("onAdOpened" to 0, "onAdImpression" to 0, "onEarnedReward" to 0, "onAdClosed" to 0, "onAdOpened" to -1),
            twice.adEvents())
        assertTrue(JSONObject(twice.last().data).getString("err_msg").contains("already been shown"))
    }

    @Test
    fun failedLoadsReportMinusOneAndDropTheEarlierRewardedAd() {
        val harness = initialized()
        val reward = ad("reward", "failing-unit")
        val banner = ad("banner", "failing-unit")
        // As in the banner test, no banner of this unit is left before its addAd.
        harness.ad("deleteAd", banner)
        // A rewarded ad is loaded before the failures start, so the last check can show that a
        // failed reload drops it.
        assertEquals(listOf("onAdLoaded" to 0), harness.ad("addAd", reward).adEvents())
        MobileAds.failingAdUnits.add("failing-unit")
        try {
            for (params in listOf(reward, banner)) {
                val from = harness.answers.size
                val failed = harness.ad("addAd", params).single()
                assertEquals("onAdLoaded" to -1, listOf(failed).adEvents().single())
                assertTrue(JSONObject(failed.data).getString("err_msg").isNotEmpty())
                // Both ad kinds report the same two points for a failed load.
                assertEquals(listOf(1, 9), harness.points(from))
            }
        } finally {
            // The unit is made loadable again and the banner deleted even if an assertion fails,
            // so neither the failure nor the banner outlives the test.
            MobileAds.failingAdUnits.remove("failing-unit")
            harness.ad("deleteAd", banner)
        }
        // The rewarded ad loaded earlier is gone after the failed reload, so showing it fails.
        assertEquals(listOf("onAdOpened" to -1), harness.ad("showAd", reward).adEvents())
    }

    @Test
    fun uploadsReachAppsFlyerByTypeAndFacebookAlways() {
        val harness = initialized()
        val appsFlyer = AppsFlyerLib.getInstance().loggedEvents
        val facebook = AppEventsLogger.loggedEvents
        val (flyerFrom, facebookFrom) = appsFlyer.size to facebook.size
        // eventInfo holds its params as a JSON string inside a JSON string.
        val info = JSONObject().put("params", JSONObject().put("level", 3).toString()).toString()
        // funType 201 and 204 reach AppsFlyer and 202 does not; Facebook gets all three, as the
        // assertions below show.
        for ((type, key) in listOf(201 to "af_level", 202 to "other", 204 to "af_buy")) {
            val event = JSONObject().put("funType", type).put("key", key).put("eventInfo", info)
            harness.send(FuncType.CallFunc, "Event_eventDataUpLoad", event.toString())
        }
        assertEquals(listOf("af_level", "af_buy"), appsFlyer.drop(flyerFrom).map { it.name })
        // AppsFlyer keeps the level as the number 3, while Facebook's parameters hold it as the
        // text "3".
        assertEquals(mapOf("level" to 3), appsFlyer.last().values)
        assertEquals(listOf("af_level", "other", "af_buy"), facebook.drop(facebookFrom).map { it.name })
        assertEquals("3", facebook.last().parameters.getString("level"))
        // setOaid passes the params text straight to AppsFlyer's OAID.
        harness.send(FuncType.CallFunc, "Event_setOaid", "oaid-1")
        assertEquals("oaid-1", AppsFlyerLib.getInstance().oaidData)
    }

    @Test
    fun shareCallsShowALinkOrAPhotoByType() {
        // No Init here: shareWithParams is handled by AppActivity as a CallBM call, ahead of the
        // SDK's own call handling.
        val harness = ScriptHarness()
        fun share(params: String) = harness.send(FuncType.CallBM, "shareWithParams", params, "onShare").single()
        val shown = ShareDialog.shownContent
        val from = shown.size
        // Type 1 shares a link: url, title and topicTag become the content URL, quote and hashtag,
        // and a dialog is shown.
        assertEquals(0, share("""{"type":1,"url":"https://example.com/game","title":"Play","topicTag":"#game"}""").status)
        val link = shown.last() as ShareLinkContent
        assertEquals(listOf("https://example.com/game", "Play", "#game"),
            listOf(link.contentUrl.toString(), link.quote, link.shareHashtag.hashtag))
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        val image = File(harness.activity.cacheDir, "shot.png")
        // A 4 by 4 PNG written to the cache dir gives the photo share a real file to read.
        image.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals(0, share(JSONObject().put("type", 2).put("imageUrl", image.path).toString()).status)
        assertEquals(1, (shown.last() as SharePhotoContent).photos.size)
        // Type 3 answers 0 but shows no content, so only two shares are counted.
        assertEquals(0, share("""{"type":3}""").status)
        assertEquals(from + 2, shown.size)
        // Without a type the share fails with -1 and the error text, and nothing more is shown.
        val failed = share("""{"url":"https://example.com/game"}""")
        assertEquals(-1, failed.status)
        assertTrue(failed.data.isNotEmpty())
        assertEquals(from + 2, shown.size)
    }
}
