package com.dh.usdk.core.internal

import com.dh.ulibrary.common.utils.CodeUtils
import com.dh.usdk.core.internal.interfaces.callback.IInternalCallback
import com.dh.usdk.core.internal.utils.UsdkClassLoader

/**
 * A module of the SDK: it loads its plugins by name and hands the game's calls on to them.
 */
abstract class BaseModule {
    abstract fun uploadPlugin(pluginName: String, pluginId: String)

    abstract fun callFunc(funcName: String?, params: String?): String?

    abstract fun callFuncWithCallback(funcName: String?, params: String?)

    /**
     * No module of this app takes internal calls.
     */
    open fun callInternalFuncName(funcName: String, params: String): String = ""

    open fun callInternalFuncNameWithCallback(funcName: String, params: String, callback: IInternalCallback?) {}

    /**
     * The params of a call as a plugin's function takes them: the keys of a JSON object, else the
     * whole text under "params".
     */
    protected fun funcParams(params: String?): HashMap<String?, Any?> {
        val paramsMap = params?.let { CodeUtils.json2MapSafety(it) }
        return if (paramsMap == null || paramsMap.isEmpty()) hashMapOf("params" to params) else paramsMap
    }

    /**
     * Calls the function of that name of each plugin that has one.
     */
    protected fun callEachPlugin(plugins: Collection<Any>, funcName: String, params: String?) {
        val funcParams = funcParams(params)
        plugins.forEach { UsdkClassLoader.invokeFuncByObj(it, funcName, funcParams) }
    }
}
