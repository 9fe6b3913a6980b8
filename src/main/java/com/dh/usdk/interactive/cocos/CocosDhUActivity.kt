/*
 * Bridges a Cocos script layer and the DhUSdk. JSON messages from the script on the
 * "tsSendMessage" event are parsed into a call type, function name, params and callback name. They
 * are dispatched to DhUSdk or DeviceUtilForCocos, and answers go back as JSON through
 * nativeSendMessage on the "usdkSendMessage" event. Asynchronous SDK results return through the
 * ListenerNotifier callbacks, which find the script callback name stored in callbackFuncs when the
 * call was made. SDK log output from ULogClient is wrapped and forwarded under SdkLogReport,
 * mostly gated by deviceInfoReady, while lifecycle, result, permission, new-intent, back and key
 * events are passed on to DhUSdk.
 */
package com.dh.usdk.interactive.cocos

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import androidx.activity.OnBackPressedCallback
import com.cocos.lib.CocosActivity
import com.cocos.lib.JsbBridgeWrapper
import com.dh.ulibrary.internal.ParameterManager
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.ulibrary.model.ulog.IULogClient
import com.dh.ulibrary.model.ulog.ULogClient
import com.dh.usdk.core.DhUSdk
import com.dh.usdk.core.internal.ListenerNotifier
import org.json.JSONException
import org.json.JSONObject

open class CocosDhUActivity : CocosActivity() {

    /**
     * Set on the first Init message from the script; later Init messages get an immediate success
     * reply without calling the SDK again.
     */
    private var initUsdkCalled = false
    // SDK log reports are only forwarded to the script once this is set
    private var deviceInfoReady = false

    /**
     * Pairs the callback target names given for an asynchronous call; calls coming from the script
     * always pass an empty game-object name.
     */
    data class CallbackEntity(val callbackGameObject: String, val callbackFunc: String)

    /**
     * Keyed by SDK function name, with "init" used for initialization. Entries are never removed,
     * so a repeated call with the same name replaces its callback, and later results for that name
     * still find it.
     */
    private val callbackFuncs: MutableMap<String, CallbackEntity> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * Runs before the SDK's onCreate so the open flag is already stored in ParameterManager
         * when the SDK starts.
         */
        setOpenFlag()
        registerScriptCall()
        DeviceUtilForCocos.init(this)
        DhUSdk.getInstance().onCreate(this)
        setInitNotifier()
        /**
         * Registered after the SDK is created, so back presses are only routed once
         * DhUSdk.onCreate has run.
         */
        backPressed()
        Log.d(TAG, "init")
    }

    private fun setInitNotifier() {
        // Observer events need no stored callback: the event name itself becomes the script method
        // name.
        ListenerNotifier.getInstance().setObserverCallback(::observerCallback)
        // Init results are routed under the fixed key "init", which init() registers in
        // callbackFuncs before calling the SDK.
        ListenerNotifier.getInstance().setInitCallback {
            code, msg -> funcCallback("init", code, msg)
        }
        // General results look up callbackFuncs by funcName; with no entry the result is logged
        // and nothing is sent.
        ListenerNotifier.getInstance().setFuncCallback(::funcCallback)
        // Each event is first written to LogUtils, then wrapped in JSON and sent to the script
        // with status 0, with SdkLogReport as the method name.
        ULogClient.setClient(object : IULogClient {
            // The cache, plain and flexible events build the same sdk_log payload and are skipped
            // while deviceInfoReady is false.
            override fun sendCacheEvent(tag: String, funcName: String, json: String) {
                val data = JSONObject()
                data.put("日志上传", "日志上传")
                data.put("tag", tag)
                data.put("func_name", funcName)
                data.put("data", json)
                data.put("ulog_type", "sdk_log")
                LogUtils.d(data.toString())
                if (!deviceInfoReady) {
                    Log.d(TAG, "skip send log for ulog device not ready on tag: $tag $funcName")
                    return
                }
                sendMessageToCocos(SdkLogReport, 0, data.toString())
            }

            override fun sendEvent(tag: String, funcName: String, json: String) {
                val data = JSONObject()
                data.put("日志上传", "日志上传")
                data.put("tag", tag)
                data.put("func_name", funcName)
                data.put("data", json)
                data.put("ulog_type", "sdk_log")
                LogUtils.d(data.toString())
                if (!deviceInfoReady) {
                    Log.d(TAG, "skip send log for ulog device not ready on tag: $tag $funcName")
                    return
                }
                sendMessageToCocos(SdkLogReport, 0, data.toString())
            }

            override fun sendFlexibleEvent(tag: String, funcName: String, json: String) {
                val data = JSONObject()
                data.put("日志上传", "日志上传")
                data.put("tag", tag)
                data.put("func_name", funcName)
                data.put("data", json)
                data.put("ulog_type", "sdk_log")
                LogUtils.d(data.toString())
                if (!deviceInfoReady) {
                    Log.d(TAG, "skip send log for ulog device not ready on tag: $tag $funcName")
                    return
                }
                sendMessageToCocos(SdkLogReport, 0, data.toString())
            }

            // Unlike the other events, report events are forwarded without checking
            // deviceInfoReady, carry ulog_type sdk_event and use event fields instead of tag and
            // func_name.
            override fun sendReportEvent(
                eventType: String, eventName: String, eventCode: String, json: String
            ) {
                val data = JSONObject()
                data.put("日志上传", "日志上传")
                data.put("event_type", eventType)
                data.put("event_name", eventName)
                data.put("event_code", eventCode)
                data.put("ulog_type", "sdk_event")
                data.put("data", json)
                LogUtils.d(data.toString())
                sendMessageToCocos(SdkLogReport, 0, data.toString())
            }

            // Warning events use ulog_type sdk_error and add the code field; the object is named
            // log because data is already the payload parameter.
            override fun sendWarningEvent(tag: String, funcName: String, code: String, data: String) {
                val log = JSONObject()
                log.put("日志上传", "日志上传")
                log.put("tag", tag)
                log.put("func_name", funcName)
                log.put("data", data)
                log.put("ulog_type", "sdk_error")
                log.put("code", code)
                LogUtils.d(log.toString())
                if (!deviceInfoReady) {
                    Log.d(TAG, "skip send log for ulog device not ready on tag: $tag $funcName")
                    return
                }
                sendMessageToCocos(SdkLogReport, 0, log.toString())
            }
        })
    }

    /**
     * Marks log forwarding ready before posting. On the UI thread it stores the callback under
     * "init" before DhUSdk.init runs, so an init result delivered through funcCallback("init",
     * ...) finds its entry.
     */
    private fun init(params: String, callbackGameObject: String, callbackFunc: String) {//初始化SDK
        deviceInfoReady = true
        runOnUiThread {
            LogUtils.i(
                TAG,
                "Init ,params is " + params + ",callbackGameObject is " + callbackGameObject + ",callbackFunc is " + callbackFunc
            )
            callbackFuncs["init"] = CallbackEntity(callbackGameObject, callbackFunc)
            DhUSdk.getInstance().init(params)
        }
    }

    private fun updateInitData(params: String) {
        runOnUiThread {
            LogUtils.i(TAG, "updateInitData ,params is $params")
            DhUSdk.getInstance().updateInitData(params)
        }
    }

    /**
     * These wrappers post the SDK call to the UI thread and return at once; the caller sends the
     * script its acknowledgement without waiting for the SDK.
     */
    private fun createRole(roleInfo: String) {
        runOnUiThread {
            LogUtils.i(TAG, "createRole, roleInfo: $roleInfo")
            DhUSdk.getInstance().createRole(roleInfo)
        }
    }

    private fun enterGame(roleInfo: String) {
        runOnUiThread {
            LogUtils.i(TAG, "enterGame, roleInfo: $roleInfo")
            DhUSdk.getInstance().enterGame(roleInfo)
        }
    }

    private fun levelUp(roleInfo: String) {
        runOnUiThread {
            LogUtils.i(TAG, "roleInfo, roleInfo: $roleInfo")
            DhUSdk.getInstance().levelUp(roleInfo)
        }
    }

    private fun setConfigUrl(urls: String) {
        runOnUiThread {
            LogUtils.i(TAG, "setConfigUrl, urls: $urls")
            DhUSdk.getInstance().setConfigUrl(urls)
        }
    }

    /**
     * Not posted to the UI thread, because the returned string is sent straight back to the script
     * as callback data. Names starting with Utils_ go to DeviceUtilForCocos and never reach
     * DhUSdk.
     */
    private fun callFunc(funcName: String, params: String): String {
        LogUtils.i(TAG, "callFunc, funcName: $funcName,params:$params")
        return if (funcName.startsWith("Utils_")) {
            DeviceUtilForCocos.callFunc(funcName, params)
        } else {
            DhUSdk.getInstance().callFunc(funcName, params)
        }
    }

    private fun callFuncWithCallback(
        funcName: String, params: String, callbackGameObject: String, callbackFunc: String
    ) {
        runOnUiThread {
            LogUtils.i(
                TAG,
                "callFuncWithCallback ,funcName is " + funcName + ",params is " + params + ",callbackGameObject is " + callbackGameObject + ",callbackFunc is " + callbackFunc
            )
            // Stored before dispatch so a result reported during the call already finds its
            // callback.
            callbackFuncs[funcName] = CallbackEntity(callbackGameObject, callbackFunc)
            if (funcName.startsWith("Utils_")) {
                DeviceUtilForCocos.callFuncWithCallback(funcName, params)
            } else {
                DhUSdk.getInstance().callFuncWithCallback(funcName, params)
            }
        }
    }

    open fun observerCallback(funcName: String, code: Int, msg: String) {
        sendMessageToCocos(unityFuncName = funcName, gameObject = "EventServiceCallback", statusCode = code, msg = msg)
    }

    open fun funcCallback(funcName: String, code: Int, msg: String) {
        sendMessageToCocos(funcName = funcName, statusCode = code, msg = msg)
    }

    /**
     * Picks the method name: a non-empty funcName must have a callbackFuncs entry, whose
     * callbackFunc is used; if there is none, the result is logged and dropped. Otherwise
     * unityFuncName is used as given.
     */
    private fun sendMessageToCocos(
        funcName: String = "", unityFuncName: String = "", gameObject: String = "", statusCode: Int, msg: String
    ) {
        var method = unityFuncName
        if (!TextUtils.isEmpty(funcName)) {
            val callbackEntity = callbackFuncs[funcName]
            if (callbackEntity == null) {
                LogUtils.e(TAG, "do not find func $funcName unity callback")
                return
            }
            method = callbackEntity.callbackFunc
        }
        val jsonObject = JSONObject()
        val argsJsonObject = JSONObject()
        try {
            argsJsonObject.put("statusCode", statusCode)

            // Status 0 means success, so message is blanked and msg survives only in data. For
            // example, (0, "ok") gives statusCode 0, message "" and data "ok", while (3, "fail")
            // sets both message and data to "fail".
            if (statusCode != 0) {
                argsJsonObject.put("message", msg)
            } else {
                argsJsonObject.put("message", "")
            }
            argsJsonObject.put("data", msg)
            jsonObject.put("argsJson", argsJsonObject)
            jsonObject.put("method", method)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val data = jsonObject.toString()
        nativeSendMessage(data)
    }

    /**
     * Uses the name directly as the method, with no callbackFuncs lookup. Positional calls of the
     * form (name, Int, msg), such as the log reports, resolve here because the other overload's
     * second parameter is a String.
     */
    private fun sendMessageToCocos(callbackFuncName: String = "", statusCode: Int, msg: String) {
        val jsonObject = JSONObject()
        val argsJsonObject = JSONObject()
        try {
            argsJsonObject.put("statusCode", statusCode)

            if (statusCode != 0) {
                argsJsonObject.put("message", msg)
            } else {
                argsJsonObject.put("message", "")
            }
            argsJsonObject.put("data", msg)
            jsonObject.put("argsJson", argsJsonObject)
            jsonObject.put("method", callbackFuncName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val data = jsonObject.toString()
        nativeSendMessage(data)
    }

    /**
     * Resets the flag to 0 on every create, then sets 1 only when the launching intent's extras
     * hold a String under dh_message_openFlag; the value itself is not checked.
     */
    private fun setOpenFlag() {
        val bundle: Bundle? = intent.extras
        ParameterManager.putData("intent_activity_flag", 0)
        if (bundle != null) {
            if (bundle.getString("dh_message_openFlag") != null) {
                ParameterManager.putData("intent_activity_flag", 1)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        DhUSdk.getInstance().onStart()
    }

    override fun onResume() {
        super.onResume()
        DhUSdk.getInstance().onResume()
    }

    override fun onPause() {
        super.onPause()
        DhUSdk.getInstance().onPause()
    }

    override fun onStop() {
        super.onStop()
        DhUSdk.getInstance().onStop()
    }

    override fun onRestart() {
        super.onRestart()
        DhUSdk.getInstance().onRestart()
    }

    /**
     * Clearing deviceInfoReady stops log events that arrive after destruction from being sent to
     * the script; DeviceUtilForCocos is released before the SDK tears down.
     */
    override fun onDestroy() {
        super.onDestroy()
        deviceInfoReady = false
        DeviceUtilForCocos.recycle()
        DhUSdk.getInstance().onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        DhUSdk.getInstance().onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        DhUSdk.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        DhUSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The callback is always enabled and tied to this activity's lifecycle, so each back press
     * goes to DhUSdk instead of the default back handling.
     */
    fun backPressed() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                DhUSdk.getInstance().onBackPressed()
            }
        })
    }

    /**
     * When DhUSdk returns true the key is consumed; otherwise the default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (!DhUSdk.getInstance().onKeyDown(keyCode, event)) {
            super.onKeyDown(keyCode, event)
        } else true
    }

    companion object {
        const val SdkLogReport = "usdk_log_report"
        const val TAG = "dhu_android_to_cocos"
    }

    /**
     * The single exit point for every message to the script; it is open so subclasses can change
     * how messages are delivered.
     */
    open fun nativeSendMessage(data: String) {
        LogUtils.d("nativeSendMessage", "thread id=" + Thread.currentThread().id)
        Log.d(TAG, "usdk in main sendMessageToCocos data: $data")
        JsbBridgeWrapper.getInstance()
            .dispatchEventToScript("usdkSendMessage", data)
    }

    private fun registerScriptCall() {
        JsbBridgeWrapper.getInstance().addScriptEventListener("tsSendMessage") { data ->
            Log.d(TAG, "receive tsSendMessage: $data")
            var type = -1
            var funcName = ""
            var callbackFuncName = ""
            var params = ""
            try {
                // Fields are read in order after type. If the data is not JSON or has no integer
                // type, type stays -1 and the later fields keep their empty defaults.
                val jsonObject = JSONObject(data)
                type = jsonObject.getInt("type")
                funcName = jsonObject.optString("funcName")
                params = jsonObject.optString("params")
                callbackFuncName = jsonObject.optString("callbackFuncName")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The type value is used as a FuncType ordinal, so reordering the FuncType constants
            // changes which branch a given script value reaches. A missing or unknown type goes to
            // registerScriptCallBM.
            val funcType = FuncType.values().getOrNull(type)
            when (funcType) {
                FuncType.Init -> {
                    // Only the first Init reaches the SDK; a repeat gets a status-0 empty reply
                    // straight away, and its params are ignored.
                    if (initUsdkCalled) {
                        bmFuncCallback(callbackFuncName)
                    } else {
                        Log.d(TAG, "usdk init call")
                        initUsdkCalled = true
                        init(params, "", callbackFuncName)
                    }
                }

                FuncType.CallFunc -> {
                    // The SDK's return value is sent back as data with status 0, so this path
                    // never reports an error status.
                    bmFuncCallback(callbackFuncName, 0, callFunc(funcName, params))
                }

                FuncType.CallFuncWithCallback -> {
                    // No immediate reply: the answer comes later through funcCallback, using the
                    // name stored in callbackFuncs.
                    callFuncWithCallback(funcName, params, "", callbackFuncName)
                }

                FuncType.LevelUp -> {
                    levelUp(params)
                    bmFuncCallback(callbackFuncName)
                }

                FuncType.DeviceInfo -> {
                    // Device info is sent before deviceInfoReady is set, so any log event raised
                    // while it is being built is still skipped.
                    bmFuncCallback(callbackFuncName, 0, DeviceUtilForCocos.getDeviceInfo())
                    deviceInfoReady = true
                }

                FuncType.EnterGame -> {
                    enterGame(params)
                    bmFuncCallback(callbackFuncName)
                }

                FuncType.CreateRole -> {
                    createRole(params)
                    bmFuncCallback(callbackFuncName)
                }

                FuncType.SetConfigUrl -> {
                    setConfigUrl(params)
                    bmFuncCallback(callbackFuncName)
                }

                FuncType.UpdateInitData -> {
                    updateInitData(params)
                    bmFuncCallback(callbackFuncName)
                }

                else -> {
                    registerScriptCallBM(type, funcName, params, callbackFuncName)
                }
            }
        }
    }

    /**
     * The default for unrecognised types only logs; subclasses can handle extra types here, and
     * they receive the raw type value.
     */
    open fun registerScriptCallBM(type: Int, funcName: String, params: String, callbackFuncName: String) {
        Log.e(TAG, "unknown call type: $type")
    }

    /**
     * Acknowledges with status 0 and empty data.
     */
    open fun bmFuncCallback(funcName: String) {
        bmFuncCallback(funcName,0, "")
    }

    /**
     * Builds the same payload as sendMessageToCocos, but is open to subclasses and uses funcName
     * directly as the method name.
     */
    open fun bmFuncCallback(funcName: String, statusCode: Int, msg: String) {
        val jsonObject = JSONObject()
        val argsJsonObject = JSONObject()
        try {
            argsJsonObject.put("statusCode", statusCode)

            if (statusCode != 0) {
                argsJsonObject.put("message", msg)
            } else {
                argsJsonObject.put("message", "")
            }
            argsJsonObject.put("data", msg)
            jsonObject.put("argsJson", argsJsonObject)
            jsonObject.put("method", funcName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val data = jsonObject.toString()
        nativeSendMessage(data)
    }
}
