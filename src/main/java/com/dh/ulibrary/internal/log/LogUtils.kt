/*
 * A thin wrapper over android.util.Log, with "dhusdk" as the default tag.
 */
package com.dh.ulibrary.internal.log

import android.util.Log
import com.solrolix.js.gp.BuildConfig

object LogUtils {
    private const val TAG = "dhusdk"

    /**
     * True in debug builds of the module whose BuildConfig is imported; none of the logging
     * methods below check it.
     */
    @JvmStatic
    fun isDebug(): Boolean = BuildConfig.DEBUG

    @JvmStatic
    fun d(msg: String) = d(TAG, msg)

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun i(msg: String) = i(TAG, msg)

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun w(msg: String) = w(TAG, msg)

    @JvmStatic
    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    @JvmStatic
    fun e(msg: String) = e(TAG, msg)

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    /**
     * Passing the throwable to Log.e keeps its stack trace in the log.
     */
    @JvmStatic
    fun e(msg: String, throwable: Throwable) {
        Log.e(TAG, msg, throwable)
    }
}
