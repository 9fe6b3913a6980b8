/*
 * Holds one pay plugin and routes the game's pay calls to it. A call is either an order for the
 * plugin to pay, or a call by name whose return value is sent back as text.
 */
package com.dh.usdk.module.pay

import com.dh.ulibrary.bean.UOrderInfo
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.BaseModule
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.pay.internal.PayCallback
import com.dh.usdk.module.pay.internal.interfaces.module.IPayTemplate
import org.json.JSONObject

class PayModule : BaseModule() {

    /**
     * The last pay plugin uploaded takes the calls.
     */
    private var payPlugin: IPayTemplate? = null

    companion object {
        @JvmStatic
        val instance: PayModule = Holder.holder
    }

    private object Holder {
        val holder = PayModule()
    }

    override fun uploadPlugin(pluginName: String, pluginId: String) {
        val plugin = UsdkClassLoader.invokePlugin(pluginName) as IPayTemplate?
        plugin?.run {
            setPluginName(pluginName)
            payPlugin = this
        }
    }

    /**
     * Without a name or a plugin the answer is empty text, and a null return from the plugin's
     * function also gives empty text. The params go through funcParams before the call.
     */
    override fun callFunc(funcName: String?, params: String?): String {
        // The plugin is read once into a local, so the null check and the call both see the same
        // plugin.
        val plugin = payPlugin
        if (funcName == null || plugin == null) {
            return ""
        }
        return UsdkClassLoader.invokeFuncByObj(plugin, funcName, funcParams(params))?.toString() ?: ""
    }

    /**
     * pay takes the order JSON; without a pay plugin it fails at once. Other names go to the
     * plugin's function of that name.
     */
    override fun callFuncWithCallback(funcName: String?, params: String?) {
        if (funcName == "pay") {
            val plugin = payPlugin
            // The failure is reported under Pay_pay, so the game still gets an answer when no
            // plugin is loaded.
            if (plugin == null) {
                LogUtils.e("no pay plugin")
                PayCallback.payFailed("no pay plugin")
                return
            }
            // Null params become an empty JSON object, and text that is not JSON makes JSONObject
            // throw here.
            plugin.pay(UOrderInfo(JSONObject(params ?: "{}")))
            return
        }
        // The return value of callFunc is dropped, so a named call made here sends the game no
        // answer of its own.
        callFunc(funcName, params)
    }
}
