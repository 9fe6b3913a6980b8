package com.dh.usdk.module.login.internal.utils

/**
 * Kinds of the logged-in account, as the account server reports them in acc_type.
 */
object CaUtils {
    const val ACC_NONE = 0
    const val ACC_EMAIL = 1
    const val ACC_THIRD = 2

    /**
     * A third-party account that no email is bound to yet.
     */
    fun isThird(bindState: Int) = bindState == ACC_THIRD
}
