package com.dh.usdk.plugin.pgs

import com.dh.usdk.module.login.internal.interfaces.module.ILoginTemplate

/**
 * A typed login plugin for the tests: it keeps the params of each login it is asked for.
 */
class PgsPluginImpl private constructor() : ILoginTemplate {
    val logins = mutableListOf<String>()

    override fun setPluginName(pluginName: String) {}
    override fun isLoginByType() = true
    override fun hasExitWindow() = false
    override fun login(params: String) {
        logins.add(params)
    }
    override fun logout() {}
    override fun exit() {}
    override fun getChannelVersion() = ""
    override fun getPluginVersion() = ""

    companion object {
        @JvmStatic
        val instance = PgsPluginImpl()
    }
}
