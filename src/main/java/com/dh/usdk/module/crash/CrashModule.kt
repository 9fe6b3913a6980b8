/*
 * Keeps the loaded crash plugins by name and hands each call from the game to all of them. The
 * module is one shared object reached through instance. The game never gets a result back, because
 * every call returns empty text.
 */
package com.dh.usdk.module.crash

import com.dh.usdk.core.internal.BaseModule
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.crash.internal.interfaces.module.ICrashTemplate

/**
 * Loads the crash plugins; the game's calls go to each plugin's function of that name.
 */
class CrashModule : BaseModule() {

    /**
     * The map is keyed by plugin name, so uploading the same name again replaces the earlier
     * plugin.
     */
    private val crashPlugins: MutableMap<String, ICrashTemplate> = mutableMapOf()

    companion object {
        @JvmStatic
        val instance: CrashModule = Holder.holder
    }

    private object Holder {
        val holder = CrashModule()
    }

    /**
     * A null from the loader leaves the map unchanged, and an object of another type fails the
     * cast and throws.
     */
    override fun uploadPlugin(pluginName: String, pluginId: String) {
        val plugin = UsdkClassLoader.invokePlugin(pluginName) as ICrashTemplate?
        plugin?.let { crashPlugins[pluginName] = it }
    }

    override fun callFunc(funcName: String?, params: String?): String {
        // If either value is null, the call reaches no plugin.
        if (funcName == null || params == null) {
            return ""
        }
        callEachPlugin(crashPlugins.values, funcName, params)
        return ""
    }

    /**
     * No callback is ever sent, because the call runs exactly like callFunc.
     */
    override fun callFuncWithCallback(funcName: String?, params: String?) {
        callFunc(funcName, params)
    }
}
