/*
 * Sends the email screens' requests through LoginNet and turns the answers into SDK state.
 * Password login and reset share loginCallback. On success, it parses the answer as
 * LoginNetResultEntity, saves the email with the new token and hands the result to LoginInterface.
 * Bind reports to LoginInterface.bindSucceed. Each request creates a LoadingDialog, shown at once,
 * and failures toast the server's code and message. One instance exists, reached through
 * getInstance.
 */
package com.dh.usdk.ui.login.email

import android.app.Activity
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.ApiException
import com.dh.ulibrary.common.utils.IHttpCallback
import com.dh.usdk.module.login.internal.entity.LoginNetResultEntity
import com.dh.usdk.module.login.internal.utils.LoginNet
import com.dh.usdk.module.login.internal.utils.SpUtils
import com.dh.usdk.ui.login.common.db.Account
import com.dh.usdk.ui.login.common.db.AccountDao
import com.dh.usdk.ui.login.email.internal.bean.ELoginMsg
import com.dh.usdk.ui.login.log.LoginLogTools
import com.dh.usdk.ui.login.manager.LoginInterface
import com.dh.usdk.ui.login.utils.netToast
import com.dh.usdk.ui.login.viewcontainer.LoadingDialog
import com.google.gson.Gson

/**
 * The email screens' requests. A login (by password, by register or by reset) saves the account
 * and hands the result on; a failure shows the server's message and leaves the screen as it is.
 */
class EmailSurface private constructor() {
    /**
     * The context is fetched on each database call, so the DAO uses whatever activity the SDK
     * holds at that moment.
     */
    val accountDao = AccountDao { UsdkInfoManager.getInstance().activity }

    /**
     * step 1 registers with the code, step 2 logs in by password.
     */
    fun loginReq(activity: Activity, msg: ELoginMsg) {
        // The loading dialog appears while loginCallback is built, before the request is sent.
        LoginNet.loginByMailReq(activity, msg.step, msg.account, msg.password, msg.verCode, null, loginCallback(activity, msg))
    }

    fun fastLoginReq(activity: Activity, msg: ELoginMsg) {
        // The saved token in msg.dhToken is the credential here; the callback gets the dialog, the
        // message and this surface.
        LoginNet.fastLoginReq(activity, msg.dhToken, FastLoginCallback(LoadingDialog(activity), msg, this, activity))
    }

    /**
     * Binds the email and password to the logged-in account.
     */
    fun bindReq(activity: Activity, msg: ELoginMsg) {
        val loading = LoadingDialog(activity)
        // The stored SDK token names the account the email is bound to.
        LoginNet.bindDhAccountReq(
            activity, msg.step, msg.account, msg.verCode, SpUtils.getSpDhToken(activity), msg.source, 0, msg.password,
            object : IHttpCallback<String> {
                override fun onSuccess(data: String) {
                    loading.dismiss()
                    LoginInterface.getInstance().bindSucceed(data)
                }

                override fun onFailed(apiException: ApiException) {
                    loading.dismiss()
                    netToast(activity, apiException.code, apiException.msg)
                }
            })
    }

    /**
     * Sets the new password; the server's answer logs in with it.
     */
    fun resetReq(activity: Activity, msg: ELoginMsg) {
        // Sharing loginCallback means a successful reset saves the account and logs in just as
        // loginReq does.
        LoginNet.resetPasswordReq(
            activity, msg.source, msg.password, msg.account, msg.verCode, msg.step, "", null, loginCallback(activity, msg)
        )
    }

    private fun loginCallback(activity: Activity, msg: ELoginMsg): IHttpCallback<String> {
        val loading = LoadingDialog(activity)
        return object : IHttpCallback<String> {
            override fun onSuccess(data: String) {
                loading.dismiss()
                LoginLogTools.sendLog("email login succeeded: ${msg.account}")
                val result = Gson().fromJson(data, LoginNetResultEntity::class.java)
                // Saved with the current time, so this email becomes the first of the newest-first
                // list; extend is saved empty and type 0.
                accountDao.saveOrUpdateAccount(
                    Account(msg.account, result.dh_token, result.dh_account, System.currentTimeMillis(), "", 0)
                )
                // nick is set to the email before the result is handed on, so LoginInterface
                // stores the email as the player name.
                result.extend_data.nick = msg.account
                LoginInterface.getInstance().loginNetResultSucceedCallBack(activity, result)
            }

            override fun onFailed(apiException: ApiException) {
                loading.dismiss()
                netToast(activity, apiException.code, apiException.msg)
                // The failure is also logged as a warning, with the code as text; the screen stays
                // as it is.
                LoginLogTools.sendWarningLoginLog(apiException.msg, apiException.code.toString())
            }
        }
    }

    companion object {
        private val instance = EmailSurface()

        @JvmStatic
        fun getInstance() = instance
    }
}
