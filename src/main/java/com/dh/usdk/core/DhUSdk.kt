/*
 * The game activity's entry point into the SDK. onCreate must come first: it stores the activity
 * in UsdkInfoManager, and init reads that activity to open the plugin settings asset. init loads
 * the plugins that the asset names into the modules of USdkSurface, then has LifecycleManager init
 * every observer and reports 0 or -1 through ListenerNotifier. Role data, init data and server
 * addresses are merged into shared maps, while module calls and lifecycle events are passed on
 * unchanged.
 */
package com.dh.usdk.core

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.internal.ParameterManager
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.ulibrary.model.ulog.ULogClient
import com.dh.usdk.core.internal.ListenerNotifier
import com.dh.usdk.core.internal.USdkSurface
import com.dh.usdk.core.internal.manager.LifecycleManager
import org.json.JSONException
import org.json.JSONObject

/**
 * What the game activity calls: init, role data, server addresses, the modules' functions and the
 * activity's lifecycle.
 */
class DhUSdk private constructor() {

    fun onCreate(activity: Activity) {
        UsdkInfoManager.getInstance().activity = activity
        UsdkInfoManager.getInstance().gameActivity = java.lang.ref.WeakReference(activity)
        LifecycleManager.instance.onCreate(activity)
    }

    /**
     * Keeps the init data, loads the plugins that the settings name into their modules, inits
     * them and reports once all have answered: 0, or -1 with the failures.
     */
    fun init(params: String) {
        // Init text that is no JSON object is kept as an empty object instead of stopping init.
        ParameterManager.putData(INIT_DATA, jsonOf(params))
        // Throws if the asset is absent or is no JSON object, or if onCreate has not set the
        // activity yet.
        val settings = JSONObject(
            UsdkInfoManager.getInstance().activity.assets.open(PLUGIN_SETTINGS).bufferedReader().use { it.readText() })
        val modules = USdkSurface.getInstance().modules
        // Each key is a module name and its value an array of plugin names; a module name that
        // USdkSurface does not know is skipped without a log, and getJSONArray throws when a value
        // is no array.
        settings.keys().forEach { moduleName ->
            val plugins = settings.getJSONArray(moduleName)
            for (i in 0 until plugins.length()) {
                // The plugin id is its index in the array as text, e.g. {"Pay":["a","b"]} loads a
                // with id "0" and b with id "1".
                modules[moduleName]?.uploadPlugin(plugins.getString(i), i.toString())
            }
        }
        // Only observers registered by this point are inited; with none, 0 is reported at once.
        LifecycleManager.instance.init { failures ->
            if (failures.isEmpty()) {
                ListenerNotifier.getInstance().initFinished(0, "init success")
            } else {
                // Failure messages are joined with ", ", e.g. failures "a" and "b" give "a, b"; a
                // failure without a message adds an empty part.
                ListenerNotifier.getInstance().initFinished(-1, failures.joinToString { it.message ?: "" })
            }
        }
    }

    /**
     * The given keys replace those of the init data.
     */
    fun updateInitData(params: String) {
        // Starts from an empty object when no init data was kept yet; otherwise the kept object
        // itself is changed in place.
        val initData = ParameterManager.getData(INIT_DATA) as JSONObject? ?: JSONObject()
        val update = jsonOf(params)
        // Later values win, e.g. {"a":1} updated with {"a":2,"b":3} gives {"a":2,"b":3}.
        update.keys().forEach { initData.put(it, update.get(it)) }
        ParameterManager.putData(INIT_DATA, initData)
    }

    fun createRole(roleInfo: String) = keepRole("createRole", roleInfo)

    fun enterGame(roleInfo: String) = keepRole("enterGame", roleInfo)

    fun levelUp(roleInfo: String) = keepRole("levelUp", roleInfo)

    /**
     * Keys are merged into UsdkInfoManager.roleInfo, so a levelUp with only {"level":5} keeps the
     * name that enterGame gave; the event always carries the raw text, even when it was no JSON.
     */
    private fun keepRole(funcName: String, roleInfo: String) {
        val json = jsonOf(roleInfo)
        json.keys().forEach { UsdkInfoManager.getInstance().roleInfo[it] = json.get(it) }
        ULogClient.sendHighEvent("role", funcName, roleInfo)
    }

    /**
     * Each key of the JSON object names a server address, which is kept under that key in
     * ParameterManager.
     */
    fun setConfigUrl(urls: String) {
        val json = jsonOf(urls)
        // getString turns a non-text value into its text, e.g. the number 80 is kept as "80".
        json.keys().forEach { ParameterManager.putData(it, json.getString(it)) }
    }

    fun callFunc(funcName: String, params: String): String {
        // Both an unknown module and a module's null answer become "", so the game never receives
        // null.
        return USdkSurface.getInstance().callFunc(funcName, params) ?: ""
    }

    fun callFuncWithCallback(funcName: String, params: String) {
        USdkSurface.getInstance().callFuncWithCallback(funcName, params)
    }

    fun onStart() = LifecycleManager.instance.onStart()

    fun onResume() = LifecycleManager.instance.onResume()

    fun onPause() = LifecycleManager.instance.onPause()

    fun onStop() = LifecycleManager.instance.onStop()

    fun onRestart() = LifecycleManager.instance.onRestart()

    fun onDestroy() = LifecycleManager.instance.onDestroy()

    fun onNewIntent(intent: Intent?) = LifecycleManager.instance.onNewIntent(intent)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        LifecycleManager.instance.onActivityResult(requestCode, resultCode, data)

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
        LifecycleManager.instance.onRequestPermissionsResult(requestCode, permissions, grantResults)

    fun onBackPressed() = LifecycleManager.instance.onBackPressed()

    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = LifecycleManager.instance.onKeyDown(keyCode, event)

    /**
     * Bad text becomes an empty object with a warning, so each caller sees no keys instead of an
     * exception.
     */
    private fun jsonOf(text: String): JSONObject {
        return try {
            JSONObject(text)
        } catch (e: JSONException) {
            LogUtils.w("not a json object: $text")
            JSONObject()
        }
    }

    companion object {
        /**
         * Names, per module, the plugins to load.
         */
        private const val PLUGIN_SETTINGS = "usdk_plugins.json"
        /**
         * The key under which the init data object is kept in ParameterManager.
         */
        private const val INIT_DATA = "init_data"
        private val instance = DhUSdk()

        @JvmStatic
        fun getInstance() = instance
    }
}
