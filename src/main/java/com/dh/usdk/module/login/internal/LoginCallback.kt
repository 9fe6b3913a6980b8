package com.dh.usdk.module.login.internal

import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.ApiException
import com.dh.ulibrary.common.utils.IHttpCallback
import com.dh.usdk.core.internal.ListenerNotifier
import com.dh.usdk.module.login.internal.uiboard.UiLifecycle
import com.dh.usdk.module.login.internal.utils.LoginNet
import com.dh.usdk.module.login.internal.utils.SpUtils
import org.json.JSONObject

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

    /**
     * A failed or cancelled login also closes the loading that the login opened.
     */
    fun loginFailed(code: Int = CODE_FAILED, msg: String) {
        UiLifecycle.getInstance().loadingClose("")
        finished("login", code, msg)
    }

    fun loginCancel(msg: String) = loginFailed(CODE_CANCEL, msg)

    fun logoutSuccess(msg: String = "") = finished("logout", 0, msg)

    fun exitSuccess(msg: String) = finished("showExitDialog", 0, msg)

    fun thirdBindCancel(msg: String) = finished("thirdBind", CODE_CANCEL, msg)

    fun thirdBindSuccess(msg: String) = finished("thirdBind", 0, msg)

    /**
     * A third-party login (platform, its user id and token) is checked with the account server;
     * its answer, with the account's token, is the login result. extra is not sent.
     */
    fun loginSuccessWithVerify(platform: String, extra: String?, userId: String, token: String) {
        LoginNet.thirdVerifyReq(platform, userId, token, object : IHttpCallback<String> {
            override fun onSuccess(data: String) {
                val answer = JSONObject(data)
                SpUtils.putSpDhToken(UsdkInfoManager.getInstance().activity, answer.optString("dh_token"))
                // the login UI keeps the account's bind state, also when no screen was opened before
                UiLifecycle.getInstance().getLoginPlugin()?.setBindState(answer.optInt("acc_type"))
                loginSuccess(data)
                UiLifecycle.getInstance().closeLogin()
            }

            override fun onFailed(apiException: ApiException) {
                UiLifecycle.getInstance().loadingClose(apiException.msg)
                loginFailed(apiException.code, apiException.msg)
            }
        })
    }
}
