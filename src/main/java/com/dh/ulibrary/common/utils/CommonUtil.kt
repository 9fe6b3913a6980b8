package com.dh.ulibrary.common.utils

import android.os.Handler
import android.os.Looper

object CommonUtil {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Class and method of the caller of the method that asks, for log events.
     */
    @JvmStatic
    fun getUpFuncMessage(): String {
        val stack = Thread.currentThread().stackTrace
        val element = stack.getOrNull(3) ?: return ""
        return "${element.className}.${element.methodName}"
    }
}
