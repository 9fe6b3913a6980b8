/*
 * Sends login UI log lines, plain and warning, through ULogUtils under the tag login_ui, passing
 * this object as the source.
 */
package com.dh.usdk.ui.login.log

import com.dh.usdk.module.login.internal.utils.ULogUtils

/**
 * Log events of the login screens.
 */
object LoginLogTools {
    private const val TAG = "login_ui"

    fun sendLog(msg: String) = ULogUtils.sendLog(TAG, this, msg)

    fun sendWarningLoginLog(msg: String, code: String) = ULogUtils.sendWarningLog(TAG, this, code, msg)
}
