package com.dh.usdk.plugin.event_facebook.thirdapi

import android.app.Activity
import android.os.Bundle
import com.dh.ulibrary.internal.log.LogUtils
import com.facebook.appevents.AppEventsLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * Facebook app events: init activates them for the app, and each upload is logged as one event.
 */
class FacebookEventPlugin {

    private var logger: AppEventsLogger? = null

    fun init(activity: Activity) {
        AppEventsLogger.activateApp(activity.application)
        logger = AppEventsLogger.newLogger(activity)
    }

    /**
     * The event is named by its key, or by its type when the key is empty. Its parameters are the
     * event type (fun_type) and the entries of eventInfo's "params" JSON object, as text.
     */
    fun eventDataUpLoad(eventType: Int, key: String?, eventInfo: String?) {
        val name = if (key.isNullOrEmpty()) eventType.toString() else key
        val parameters = Bundle()
        parameters.putString("fun_type", eventType.toString())
        if (!eventInfo.isNullOrEmpty()) {
            try {
                val params = JSONObject(JSONObject(eventInfo).optString("params"))
                params.keys().forEach { parameters.putString(it, params.get(it).toString()) }
            } catch (e: JSONException) {
                LogUtils.d("facebook event $name has no params object")
            }
        }
        logger?.logEvent(name, parameters)
    }
}
