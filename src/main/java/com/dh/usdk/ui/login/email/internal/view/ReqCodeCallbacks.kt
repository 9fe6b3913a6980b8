package com.dh.usdk.ui.login.email.internal.view

import android.app.Activity
import com.dh.ulibrary.common.utils.ApiException
import com.dh.ulibrary.common.utils.IHttpCallback
import com.dh.usdk.ui.login.common.baseview.CodeInputLayout
import com.dh.usdk.ui.login.utils.netToast
import com.dh.usdk.ui.login.viewcontainer.LoadingDialog

/**
 * The answer to a code request of the register screen: the countdown starts once the code is
 * mailed; either way the screen may ask again.
 */
internal open class ReqCodeLoginCallback(
    private val dialog: LoadingDialog, private val tv: CodeInputLayout, private val view: EmailRegisterView
) : IHttpCallback<String> {
    override fun onSuccess(data: String) {
        dialog.dismiss()
        view.reqCode = false
        tv.startCountDown()
    }

    override fun onFailed(apiException: ApiException) {
        dialog.dismiss()
        view.reqCode = false
        netToast(view.mActivity, apiException.code, apiException.msg)
    }
}

/**
 * The same for the code request of the bind screen.
 */
internal class ReqCodeBindCallback(dialog: LoadingDialog, tv: CodeInputLayout, activity: Activity, view: EmailRegisterView) :
    ReqCodeLoginCallback(dialog, tv, view)
