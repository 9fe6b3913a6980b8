package com.dh.usdk.ui.login.common.db

/**
 * A saved email account: the email typed at login, its token for the fast login, the account
 * server's account, when it was saved (ms), and two fields kept as the server gave them.
 */
data class Account(
    val loginAccount: String,
    val token: String,
    val dhAccount: String,
    val time: Long,
    val extend: String,
    val type: Int
)
