package com.dh.usdk.module.pay.internal

import com.dh.usdk.core.internal.ListenerNotifier

/**
 * Pay results to the game, under the full name of the call that the game made.
 */
object PayCallback {
    const val CODE_FAILED = -1

    fun getFullFuncName(funcName: String) = "Pay_$funcName"

    fun finished(funcName: String, code: Int, msg: String) {
        ListenerNotifier.getInstance().funcFinished(getFullFuncName(funcName), code, msg)
    }

    fun paySuccess(msg: String) = finished("pay", 0, msg)

    fun payFailed(msg: String) = finished("pay", CODE_FAILED, msg)
}
