/*
 * Implements the login module's UI template as a process-wide singleton that registers itself with
 * LifecycleManager when created. It keeps a loading dialog, whether a bind screen is open, and the
 * account kind that accountType and isAccountNeedBind report. Login and selectAccount open screens
 * through ViewGroupManager. Successful email logins and binds come back here from EmailSurface.
 * They update SpUtils and the account kind, and tell LoginCallback before screens are closed.
 * logout clears the stored token and name and resets the account kind.
 */
package com.dh.usdk.ui.login.manager

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import com.dh.ulibrary.UsdkInfoManager
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.module.login.internal.entity.LoginNetResultEntity
import com.dh.usdk.module.login.internal.interfaces.module.ILoginTemplate
import com.dh.usdk.module.login.internal.interfaces.module.IUILoginCycle
import com.dh.usdk.module.login.internal.utils.CaUtils
import com.dh.usdk.module.login.internal.utils.SpUtils
import com.dh.usdk.ui.login.email.internal.view.EmailRegisterView
import com.dh.usdk.ui.login.view.SelectAccountView
import com.dh.usdk.ui.login.view.loginlist.ThirdReLogins
import com.dh.usdk.ui.login.viewcontainer.LoadingDialog
import com.dh.usdk.ui.login.viewcontainer.manager.ViewGroupManager
import com.google.gson.Gson
import org.json.JSONObject

/**
 * The SDK's own login screens, as the login module drives them (UiLifecycle finds this class by
 * name). It also hears the game activity's keys, so that back closes the top screen.
 */
class LoginInterface private constructor() : LifecycleObserver(), IUILoginCycle, ILoginTemplate {
    private var pluginName = ""
    private var loading: LoadingDialog? = null
    /**
     * True from thirdBind until bindSucceed or bindingEnd; it decides whether a closed bind screen
     * reports a cancel.
     */
    private var binding = false

    /**
     * The kind of the logged-in account (CaUtils); ACC_NONE when nobody is logged in.
     */
    private var bindState = CaUtils.ACC_NONE

    /**
     * Read on each use, so it follows the SDK's current activity.
     */
    private val activity: Activity get() = UsdkInfoManager.getInstance().activity

    init {
        // Registering during construction lets the single instance hear activity events, such as
        // keys, from the start.
        LifecycleManager.instance.registerObserver(this)
    }

    override val accountType: String
        get() = when (bindState) {
            CaUtils.ACC_EMAIL -> "email"
            CaUtils.ACC_THIRD -> "third"
            else -> ""
        }

    override fun setPluginName(pluginName: String) {
        this.pluginName = pluginName
    }

    override fun isLoginByType() = false

    override fun hasExitWindow() = false

    override fun login(params: String) {
        // params is not read; the entrance screen itself lists the login ways.
        ViewGroupManager.instance.start(activity, ThirdReLogins::class.java)
    }

    override fun logout() {
        SpUtils.removeDhToken(activity)
        SpUtils.removePlayerName(activity)
        bindState = CaUtils.ACC_NONE
        LoginCallback.logoutSuccess()
    }

    override fun exit() {}

    override fun getChannelVersion() = "1.0.0"

    override fun getPluginVersion() = "1.0.0"

    /**
     * params is not read; closes the loading dialog and every screen.
     */
    override fun closeLogin(params: String) {
        loadingClose()
        ViewGroupManager.instance.destroyAll()
    }

    override fun loadingStart() {
        // Closing any earlier dialog first keeps at most one loading dialog open.
        loadingClose()
        loading = LoadingDialog(activity)
    }

    override fun loadingClose() {
        loading?.dismiss()
        loading = null
    }

    /**
     * Opens the register screen in bind mode, to bind an email to the logged-in account.
     */
    override fun thirdBind(params: String?) {
        // Set before the screen starts so bindingEnd can tell a closed bind screen from a finished
        // bind; the current kind goes to the screen in the bundle.
        binding = true
        val bundle = Bundle()
        bundle.putBoolean("isBind", true)
        bundle.putInt("bind_state", bindState)
        ViewGroupManager.instance.start(activity, EmailRegisterView::class.java, bundle)
    }

    /**
     * The JSON is passed on as text, which thirdBind does not read.
     */
    override fun bindReq(params: JSONObject) = thirdBind(params.toString())

    /**
     * The bind screen closed: without a bind, the game hears that the binding was cancelled.
     */
    override fun bindingEnd() {
        if (binding) {
            binding = false
            LoginCallback.thirdBindCancel("bind closed")
        }
    }

    fun bindSucceed(result: String) {
        // Cleared before the screen is destroyed, so a bindingEnd that follows reports no cancel.
        binding = false
        bindState = CaUtils.ACC_EMAIL
        LoginCallback.thirdBindSuccess(result)
        ViewGroupManager.instance.destroy(EmailRegisterView::class.java)
    }

    override fun isBinding() = binding

    /**
     * Answers "true" or "false" as text, from CaUtils.isThird on the current kind.
     */
    override fun isAccountNeedBind() = CaUtils.isThird(bindState).toString()

    override fun setBindState(accType: Int) {
        bindState = accType
    }

    /**
     * Only the check message and the player id and name go to the account screen; dhToken and
     * pgsToken are not passed.
     */
    override fun selectAccount(dhToken: String, pgsUid: String, pgsToken: String, pgsName: String, json: JSONObject) {
        val bundle = Bundle()
        bundle.putString("PGS_CHECK_LOGIN_MSG", json.toString())
        bundle.putString("PGS_PLAYER_ID", pgsUid)
        bundle.putString("PGS_PLAYER_NAME", pgsName)
        ViewGroupManager.instance.start(activity, SelectAccountView::class.java, bundle)
    }

    /**
     * An email login succeeded: keeps the token and name, tells the game and closes the screens.
     */
    fun loginNetResultSucceedCallBack(activity: Activity?, data: LoginNetResultEntity) {
        // A null activity falls back to the SDK's current one.
        val act = activity ?: this.activity
        SpUtils.putSpDhToken(act, data.dh_token)
        // An empty nick stores dh_account as the name instead, e.g. nick "" and dh_account "A1"
        // stores "A1".
        SpUtils.putSpPlayerName(act, data.extend_data.nick.ifEmpty { data.dh_account })
        bindState = CaUtils.ACC_EMAIL
        LoginCallback.loginSuccess(Gson().toJson(data))
        closeLogin()
    }

    /**
     * Keys go to the screen stack and its answer is returned, so back can close the top screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) = ViewGroupManager.instance.onKeyDown(keyCode, event)

    companion object {
        @JvmStatic
        fun getInstance() = Holder.holder
    }

    /**
     * The holder object creates the instance on the first getInstance call.
     */
    private object Holder {
        val holder = LoginInterface()
    }
}
