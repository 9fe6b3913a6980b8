/*
 * Wraps a login UI plugin, loaded by class name through UsdkClassLoader, and forwards login,
 * loading, binding and account-selection calls to it. getLoginPlugin has to run first to fill
 * plugin; until then every forwarding call does nothing and the queries return their defaults.
 * uiIsExist is set by loginStartUI and cleared by closeLogin, in both cases only while a plugin is
 * present. One shared instance is reached through getInstance.
 */
package com.dh.usdk.module.login.internal.uiboard

import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.ulibrary.common.utils.ToastUtils
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.login.internal.interfaces.module.IUILoginCycle
import org.json.JSONObject

class UiLifecycle {
    companion object {
        private object Holder {
            val holder: UiLifecycle = UiLifecycle()
        }

        private val instance: UiLifecycle = Holder.holder

        @JvmStatic
        fun getInstance() = instance
    }

    var uiIsExist = false
    var plugin: IUILoginCycle? = null

    fun getLoginPlugin(): IUILoginCycle? {
        if (plugin == null) {
            // The static getInstance of the plugin class is tried first, and the result is cached
            // in plugin so later calls skip the lookup.
            plugin = UsdkClassLoader.invokeStaticFuncByClassName(
                "com.dh.usdk.ui.login.manager.LoginInterface", "getInstance"
            ) as IUILoginCycle?
        }
        if (plugin == null) {
            // Only when the static call gave null is a new object created from the class name.
            plugin = UsdkClassLoader.getObjectByClassName(
                "com.dh.usdk.ui.login.manager.LoginInterface"
            ) as IUILoginCycle?
        }
        return plugin
    }

    /**
     * marks the login UI as shown when a plugin is present
     */
    fun loginStartUI() {
        if (plugin != null) {
            uiIsExist = true
        }
    }

    fun reLogin(params: String = "") {
        // The open login UI is closed with params, then a fresh login starts with an empty
        // argument.
        plugin?.closeLogin(params)
        plugin?.login("")
    }

    /**
     * to close login activity
     */
    fun closeLogin(params: String = "") {
        plugin?.let {
            it.loadingClose()
            it.closeLogin(params)
            // The flag stays unchanged when no plugin is set.
            uiIsExist = false
        }
    }

    /**
     * to start loading
     */
    fun loadingStart() {
        plugin?.loadingStart()
    }

    /**
     * to close loading
     */
    fun loadingClose(msg: String) {
        plugin?.loadingClose()
        // The toast always shows this fixed localized text, never msg itself; msg only decides
        // whether it appears, so an empty msg closes loading silently.
        val content = LanguageManager.getInstance().getString("dhu_overseas_login_failed_tips")
        if(msg.isNotEmpty()) {
            ToastUtils.show(UsdkInfoManager.getInstance().activity, content)
        }
    }

    /**
     * login with third Id
     */
    fun thirdBind(params: String?) {
        plugin?.thirdBind(params)
    }

    /**
     * bind account request
     */
    fun bindReq(params: JSONObject) {
        plugin?.bindReq(params)
    }

    /**
     * set bind end
     */
    fun bindingEnd() {
        plugin?.bindingEnd()
    }

    /**
     * is binding
     */
    fun isBinding(): Boolean {
        return plugin?.isBinding() ?: false
    }

    /**
     * is account need bind
     */
    fun isAccountNeedBind(): String {
        // With no plugin the answer is the string "false", not a Boolean.
        return plugin?.isAccountNeedBind() ?: "false"
    }

    fun setBindState(accType: Int) {
        plugin?.setBindState(accType)
    }

    /**
     * select account
     */
    fun selectAccount(
        dhToken: String, pgsUid: String, pgsToken: String, pgsName: String,
        json: JSONObject
    ) {
        plugin?.selectAccount(dhToken, pgsUid, pgsToken, pgsName, json)
    }

}
