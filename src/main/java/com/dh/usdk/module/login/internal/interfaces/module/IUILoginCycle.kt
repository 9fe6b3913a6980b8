package com.dh.usdk.module.login.internal.interfaces.module

import org.json.JSONObject

/**
 * The login UI, as UiLifecycle drives it.
 */
interface IUILoginCycle {
    /**
     * The kind of the logged-in account.
     */
    val accountType: String

    fun login(params: String)

    fun logout()

    fun closeLogin(params: String = "")

    fun loadingStart()

    fun loadingClose()

    fun thirdBind(params: String?)

    fun bindReq(params: JSONObject)

    fun bindingEnd()

    fun isBinding(): Boolean

    fun isAccountNeedBind(): String

    fun setBindState(accType: Int)

    fun selectAccount(dhToken: String, pgsUid: String, pgsToken: String, pgsName: String, json: JSONObject)
}
