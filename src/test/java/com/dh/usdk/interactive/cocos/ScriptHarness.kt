package com.dh.usdk.interactive.cocos

import android.content.Intent
import android.os.Looper
import com.cocos.lib.JsbBridgeWrapper
import com.dradarex.cocos.AppActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Plays the game script's part: builds the game activity (the launcher) under Robolectric, sends
 * script calls through the engine's bridge and keeps every answer of the activity.
 */
class ScriptHarness(intent: Intent? = null, private val onAnswer: (String) -> Unit = {}) {
    val answers = mutableListOf<JSONObject>()
    val controller: ActivityController<AppActivity>
    val activity: CocosDhUActivity get() = controller.get()

    init {
        JsbBridgeWrapper.getInstance().removeAllListeners()
        JsbBridgeWrapper.getInstance().addScriptSideListener("usdkSendMessage") {
            onAnswer(it)
            answers.add(JSONObject(it))
        }
        controller = Robolectric.buildActivity(AppActivity::class.java, intent).setup()
    }

    /**
     * Sends one call and returns the answers that it brought, the SDK's log reports left out.
     */
    fun send(type: FuncType, funcName: String = "", params: String = "", callback: String = "cb"): List<JSONObject> {
        val call = JSONObject().put("type", type.ordinal).put("funcName", funcName)
            .put("params", params).put("callbackFuncName", callback)
        return send(call.toString()).filter { it.getString("method") != CocosDhUActivity.SdkLogReport }
    }

    fun send(line: String): List<JSONObject> {
        val from = answers.size
        JsbBridgeWrapper.getInstance().dispatchEventToNative("tsSendMessage", line)
        idle()
        return answers.subList(from, answers.size).toList()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}

val JSONObject.status: Int get() = getJSONObject("argsJson").getInt("statusCode")
val JSONObject.data: String get() = getJSONObject("argsJson").getString("data")
