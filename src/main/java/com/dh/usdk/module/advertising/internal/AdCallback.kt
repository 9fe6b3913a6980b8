package com.dh.usdk.module.advertising.internal

import com.dh.usdk.core.internal.ListenerNotifier
import org.json.JSONObject

/**
 * Ad events to the game, which did not ask for them: each is sent as "Advertising_<event>" with
 * the ad's JSON.
 */
object AdCallback {
    private fun observer(event: String, json: JSONObject, code: Int) {
        ListenerNotifier.getInstance().observerFinished("Advertising_$event", code, json.toString())
    }

    fun onAdLoaded(json: JSONObject, code: Int = 0) = observer("onAdLoaded", json, code)

    fun onAdOpened(json: JSONObject, code: Int = 0) = observer("onAdOpened", json, code)

    fun onAdClicked(json: JSONObject) = observer("onAdClicked", json, 0)

    fun onAdClosed(json: JSONObject) = observer("onAdClosed", json, 0)

    fun onAdImpression(json: JSONObject) = observer("onAdImpression", json, 0)

    fun onEarnedReward(json: JSONObject) = observer("onEarnedReward", json, 0)
}
