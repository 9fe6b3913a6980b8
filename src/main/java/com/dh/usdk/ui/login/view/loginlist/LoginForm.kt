package com.dh.usdk.ui.login.view.loginlist

/**
 * One way to log in: its icon (a drawable id) and its name, "email" or a login type.
 */
data class LoginForm(val id: Int, val loginPlat: String)
