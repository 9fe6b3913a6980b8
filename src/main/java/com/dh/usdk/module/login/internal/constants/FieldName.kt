package com.dh.usdk.module.login.internal.constants

/**
 * Holds key names; LOGIN_TYPE is the key under which the login type travels.
 */
object FieldName {
    /**
     * type of login
     */
    const val LOGIN_TYPE = "loginType"
}
