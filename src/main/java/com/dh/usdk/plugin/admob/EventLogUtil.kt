package com.dh.usdk.plugin.admob

import com.dh.ulibrary.model.ulog.ULogClient
import org.json.JSONObject

/**
 * The ads' event points and revenue, sent as the SDK's report events (they reach the game as
 * usdk_log_report). Points: 1 requested, 2 loaded, 3 impression, 4 play started, 5 opened,
 * 6 clicked, 7 closed, 8 reward earned, 9 load failed.
 */
object EventLogUtil {
    private const val EVENT_TYPE = "advertising"

    @JvmStatic
    @JvmOverloads
    fun reportEventPoint(point: Int, adId: String, buttonId: String = "") {
        val json = JSONObject()
        json.put("advertising_id", adId)
        json.put("button_id", buttonId)
        ULogClient.sendReportEvent(EVENT_TYPE, "ad_event_point", point.toString(), json.toString())
    }

    /**
     * json: what a paid event earned, with its ad unit and source.
     */
    @JvmStatic
    fun reportRevenueInfo(json: String) {
        ULogClient.sendReportEvent(EVENT_TYPE, "ad_revenue", "", json)
    }
}
