package com.dh.usdk.module.login.internal

import com.dh.usdk.core.internal.ListenerNotifier

/**
 * Login results to the game, each under the full name of the call that the game made.
 */
object LoginCallback {
    private const val MODULE_NAME = "Login"
    const val CODE_FAILED = -1
    const val CODE_CANCEL = -2

    fun getFullFuncName(funcName: String) = "${MODULE_NAME}_$funcName"

    private fun finished(funcName: String, code: Int, msg: String) {
        ListenerNotifier.getInstance().funcFinished(getFullFuncName(funcName), code, msg)
    }

    fun loginSuccess(msg: String) = finished("login", 0, msg)

    fun loginFailed(code: Int = CODE_FAILED, msg: String) = finished("login", code, msg)

    fun loginCancel(msg: String) = finished("login", CODE_CANCEL, msg)

    fun logoutSuccess(msg: String = "") = finished("logout", 0, msg)

    fun exitSuccess(msg: String) = finished("showExitDialog", 0, msg)

    fun thirdBindCancel(msg: String) = finished("thirdBind", CODE_CANCEL, msg)
}
