/*
 * Keeps advertising plugins loaded by name and forwards show, add, hide and delete commands with
 * their raw params string to one selected plugin. uploadPlugin loads each plugin through
 * UsdkClassLoader and stores it in adPlugins. Only an upload named "admob" sets mPluginName, so
 * commands reach a plugin only after that upload. Before then, the map lookup finds nothing and
 * each command is dropped. callFuncWithCallback needs params that parse as a JSON object, because
 * the JSONObject constructor throws on other text and nothing here catches it.
 */
package com.dh.usdk.module.advertising

import com.dh.usdk.core.internal.BaseModule
import com.dh.usdk.core.internal.interfaces.callback.IInternalCallback
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.advertising.interfaces.IAdvertisingTemplate
import com.dh.usdk.module.advertising.internal.FuncName
import org.json.JSONObject

class AdvertisingModule : BaseModule() {

    private val adPlugins: MutableMap<String, IAdvertisingTemplate> = mutableMapOf()
    @Volatile
    private var isInit = false

    /**
     * One shared module instance is created through the nested Holder object and exposed to Java
     * as a static field.
     */
    companion object {
        @JvmStatic
        val instance: AdvertisingModule = Holder.holder
    }

    private object Holder {
        val holder = AdvertisingModule()
    }

    override fun uploadPlugin(pluginName: String, pluginId: String) {
        // The cast accepts a null result, and then nothing is registered. A loaded object that
        // does not implement IAdvertisingTemplate makes the cast throw.
        val plugin = UsdkClassLoader.invokePlugin(pluginName) as IAdvertisingTemplate?
        plugin?.run {
            if (pluginName == "admob") {
                // 只有 admob 插件会被设为当前选中插件
                mPluginName = pluginName
            }
            setPluginName(pluginName)
            // Uploading the same name again replaces the earlier plugin in the map.
            adPlugins[pluginName] = this
        }
    }

    private var mPluginName = ""

    override fun callFunc(funcName: String?, params: String?): String {
        return ""
    }

    override fun callFuncWithCallback(funcName: String?, params: String?) {
        if (params == null || JSONObject(params) == null || funcName == null) {
            return
        }
        // Names other than the four FuncName values are ignored without any log or callback.
        when (funcName) {
            FuncName.SHOW_AD -> adPlugins[mPluginName]?.showAd(params)
            FuncName.ADD_AD -> adPlugins[mPluginName]?.addAd(params)
            FuncName.HIDE_AD -> adPlugins[mPluginName]?.hideAd(params)
            FuncName.DELETE_AD -> adPlugins[mPluginName]?.deleteAd(params)
        }
    }

    override fun callInternalFuncName(funcName: String, params: String): String {
        return ""
    }

    override fun callInternalFuncNameWithCallback(
        funcName: String,
        params: String,
        callback: IInternalCallback?
    ) {

    }


}
