package com.dh.usdk.module.event

import com.dh.usdk.core.internal.BaseModule
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.event.internal.interfaces.module.IEventTemplate
import org.json.JSONObject

/**
 * Every event plugin gets every call.
 */
class EventModule : BaseModule() {

    private val eventPlugins: MutableMap<String, IEventTemplate> = mutableMapOf()

    companion object {
        @JvmStatic
        val instance: EventModule = Holder.holder
    }

    private object Holder {
        val holder = EventModule()
    }

    override fun uploadPlugin(pluginName: String, pluginId: String) {
        val plugin = UsdkClassLoader.invokePlugin(pluginName) as IEventTemplate?
        plugin?.run {
            setPluginName(pluginName)
            eventPlugins[pluginName] = this
        }
    }

    /**
     * eventDataUpLoad takes {"funType": .., "key": .., "eventInfo": ..}; other names go to each
     * plugin's function of that name, with params that are no JSON object whole under "params".
     */
    override fun callFunc(funcName: String?, params: String?): String {
        if (funcName == null || params == null) {
            return ""
        }
        if (funcName == "eventDataUpLoad") {
            val event = JSONObject(params)
            eventPlugins.values.forEach {
                it.eventDataUpLoad(event.optInt("funType"), event.optString("key"), event.optString("eventInfo"))
            }
            return ""
        }
        callEachPlugin(eventPlugins.values, funcName, params)
        return ""
    }

    override fun callFuncWithCallback(funcName: String?, params: String?) {
        callFunc(funcName, params)
    }
}
