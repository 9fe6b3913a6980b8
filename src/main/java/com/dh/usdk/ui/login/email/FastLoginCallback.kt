/*
 * Handles the server reply to a fast email login by branching on the result code. A code of 0
 * saves the account through the surface's DAO, sets the nickname and hands the result to
 * LoginInterface. Any other code deletes the stored record, shows an error toast and reopens the
 * email login view with the account filled in. A transport failure shows a toast and reports
 * through LoginCallback.loginFailed instead. Every path dismisses the loading dialog first.
 */
package com.dh.usdk.ui.login.email

import android.app.Activity
import android.os.Bundle

import com.dh.ulibrary.common.utils.ApiException
import com.dh.ulibrary.common.utils.IHttpCallback
import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.module.login.internal.entity.LoginNetResultEntity
import com.dh.usdk.ui.login.common.db.Account
import com.dh.usdk.ui.login.email.internal.bean.ELoginMsg
import com.dh.usdk.ui.login.email.internal.view.EmailLoginView
import com.dh.usdk.ui.login.log.LoginLogTools
import com.dh.usdk.ui.login.manager.LoginInterface
import com.dh.usdk.ui.login.utils.netToast
import com.dh.usdk.ui.login.viewcontainer.LoadingDialog
import com.dh.usdk.ui.login.viewcontainer.manager.ViewGroupManager

class FastLoginCallback(private val loadingDialog: LoadingDialog, private val msg: ELoginMsg, private val surface: EmailSurface, private val activity: Activity?):
    IHttpCallback<LoginNetResultEntity> {
    override fun onSuccess(data: LoginNetResultEntity) {
        val content = "快速登陆成功：${data}"
        LogUtils.d(content)
        LoginLogTools.sendLog(content)
        loadingDialog.dismiss()
        // Only code 0 counts as a successful login; the request itself succeeding is not enough.
        if (data.code == 0) {
            // The timestamp records when this login succeeded.
            val account = Account(
                msg.account, data.dh_token,
                data.dh_account, System.currentTimeMillis(), "", 0
            )
            surface.accountDao.saveOrUpdateAccount(account)

            // The nickname is overwritten with the typed account before the result is passed on,
            // so downstream callbacks see that value.
            data.extend_data.nick = msg.account

            //通知登陆结果
            LoginInterface.getInstance().loginNetResultSucceedCallBack(activity, data)
        } else {
            // Any non-zero code drops the local record for this account.
            surface.accountDao.deleteByLoginAccount(msg.account)
            netToast(activity, data.code, LanguageManager.getInstance().getString("dhu_overseas_login_email_login_message_error"))
            val bundle = Bundle()
            bundle.putString("account", msg.account)
            // Passes the account under "account" so the form is prefilled; a null activity throws
            // here.
            ViewGroupManager.instance.start(activity!!, EmailLoginView::class.java, bundle)
            // Every failure code except these two also sends a warning log tagged "101".
            if(data.code != -20010405 && data.code != -20010404) {
                LoginLogTools.sendWarningLoginLog(data.toString(), "101")
            }
        }
    }

    override fun onFailed(apiException: ApiException) {
        loadingDialog.dismiss()
        netToast(activity, apiException.code, LanguageManager.getInstance().getString("dhu_overseas_login_failed_tips"))

        // No separator is added, so code 5 with msg "x" gives "code:5msg:x".
        LoginCallback.loginFailed(msg = "code:" + apiException.code + "msg:" + apiException.msg)
    }
}
