package com.dh.usdk.core.internal

import com.dh.ulibrary.common.utils.CodeUtils
import com.dh.usdk.core.internal.interfaces.callback.IInternalCallback

/**
 * A module of the SDK: it loads its plugins by name and hands the game's calls on to them.
 */
abstract class BaseModule {
    abstract fun uploadPlugin(pluginName: String, pluginId: String)

    abstract fun callFunc(funcName: String?, params: String?): String?

    abstract fun callFuncWithCallback(funcName: String?, params: String?)

    abstract fun callInternalFuncName(funcName: String, params: String): String

    abstract fun callInternalFuncNameWithCallback(funcName: String, params: String, callback: IInternalCallback?)

    /**
     * The params of a call as a plugin's function takes them: the keys of a JSON object, else the
     * whole text under "params".
     */
    protected fun funcParams(params: String?): HashMap<String?, Any?> {
        val paramsMap = params?.let { CodeUtils.json2MapSafety(it) }
        return if (paramsMap == null || paramsMap.isEmpty()) hashMapOf("params" to params) else paramsMap
    }
}
