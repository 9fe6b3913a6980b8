/*
 * Splits a call name at its first underscore into a module and a function, e.g. "Pay_pay" goes to
 * PayModule as "pay". A name without an underscore uses the whole name both as module and as
 * function. Calls to an unknown module are logged and end at once.
 */
package com.dh.usdk.core.internal

import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.module.advertising.AdvertisingModule
import com.dh.usdk.module.crash.CrashModule
import com.dh.usdk.module.event.EventModule
import com.dh.usdk.module.login.LoginModule
import com.dh.usdk.module.pay.PayModule

/**
 * Routes the game's "<Module>_<func>" calls to the module of that name.
 */
class USdkSurface private constructor() {

    /**
     * The keys are the module names that call names and the plugin settings use; lookup is
     * case-sensitive, so "pay_pay" finds no module.
     */
    val modules: Map<String, BaseModule> = mapOf(
        "Login" to LoginModule.instance,
        "Advertising" to AdvertisingModule.instance,
        "Pay" to PayModule.instance,
        "Event" to EventModule.instance,
        "Crash" to CrashModule.instance
    )

    fun callFunc(fullFuncName: String, params: String?): String? {
        // Only the first underscore splits, so "Pay_order_query" reaches "Pay" with the function
        // "order_query".
        val module = modules[fullFuncName.substringBefore("_")]
        if (module == null) {
            LogUtils.e("no module for $fullFuncName")
            // An unknown module gives "" rather than null.
            return ""
        }
        return module.callFunc(fullFuncName.substringAfter("_"), params)
    }

    /**
     * A call to a module that does not exist is answered at once with a failure.
     */
    fun callFuncWithCallback(fullFuncName: String, params: String?) {
        val module = modules[fullFuncName.substringBefore("_")]
        if (module == null) {
            LogUtils.e("no module for $fullFuncName")
            ListenerNotifier.getInstance().funcFinished(fullFuncName, -1, "no module for $fullFuncName")
            return
        }
        module.callFuncWithCallback(fullFuncName.substringAfter("_"), params)
    }

    companion object {
        private val instance = USdkSurface()

        @JvmStatic
        fun getInstance() = instance
    }
}
