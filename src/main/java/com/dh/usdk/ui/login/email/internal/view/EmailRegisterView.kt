/*
 * Shows an email form that either registers or resets an account, or binds an email, depending on
 * the isBind flag read from the bundle in onCreate. onCreate reads the bundle, adds the inflated
 * layout, then calls initView, which sets hints, the title and the submit label from isBind.
 * Submit checks the fields locally in a fixed order and, once they pass, hands an ELoginMsg with
 * step 1 to EmailSurface. The get-code button asks LoginNet for a verification code, guarded by
 * reqCode. Closing the view also ends the binding flow when isBind is set.
 */
package com.dh.usdk.ui.login.email.internal.view

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.ulibrary.common.utils.ToastUtils
import com.dh.usdk.module.login.internal.utils.CaUtils
import com.dh.usdk.module.login.internal.utils.LoginNet
import com.dh.usdk.module.login.internal.utils.SpUtils
import com.dh.usdk.ui.login.common.baseview.CodeInputLayout
import com.dh.usdk.ui.login.common.baseview.InputLayout
import com.dh.usdk.ui.login.common.baseview.TextFitButton
import com.dh.usdk.ui.login.email.EmailSurface
import com.dh.usdk.ui.login.email.internal.bean.ELoginMsg
import com.dh.usdk.ui.login.email.internal.utils.LengthFilter
import com.dh.usdk.ui.login.email.internal.utils.LetterFilter
import com.dh.usdk.ui.login.email.internal.utils.NoSpaceFilter
import com.dh.usdk.ui.login.manager.LoginInterface
import com.dh.usdk.ui.login.utils.ResUtils
import com.dh.usdk.ui.login.utils.netToast
import com.dh.usdk.ui.login.viewcontainer.LoadingDialog
import com.dh.usdk.ui.login.viewcontainer.ViewContainer

@SuppressLint("InflateParams")
internal class EmailRegisterView(activity: Activity) : ViewContainer(activity) {

    /**
     * Stays false when the bundle is null or lacks the key, so the view then behaves as the
     * register/reset form.
     */
    private var isBind = false
    /**
     * Only passed to CaUtils.isThird, which picks 1 or 0 for the request's source and
     * associatedType fields.
     */
    private var mBindState = 0
    private lateinit var accountIl: InputLayout
    private lateinit var passwordIl: InputLayout
    private lateinit var passwordRpIl: InputLayout
    private lateinit var verCodeCil: CodeInputLayout
    /**
     * Blocks repeated get-code taps. This class only sets it to true; it is internal, so code
     * outside the class can change it.
     */
    internal var reqCode = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val contentView = LayoutInflater.from(mActivity).inflate(ResUtils.getResId(mActivity, "layout", "dhusdk_mail_register_frame"), null, false) as ViewGroup
        // Must run before initView, because titleButtons and the submit label read isBind. Missing
        // keys give false and 0.
        mBundle?.apply {
            isBind = getBoolean("isBind")
            mBindState = getInt("bind_state")
        }
        addRootView(contentView)
        initView()
    }

    private fun initView() {
        titleButtons()
        accountIl = findViewById(ResUtils.getResId(mActivity,"id","accountIl"))
        // Assigning a new array replaces any input filters the layout already set on this field.
        accountIl.mInputView.filters= arrayOf(NoSpaceFilter())
        accountIl.mInputView.hint =LanguageManager.getInstance().getString("dhu_overseas_login_email_login_input_email")

        verCodeCil = findViewById(ResUtils.getResId(mActivity,"id","verCodeCil"))
        verCodeCil.mInputView.hint = LanguageManager.getInstance().getString("dhu_overseas_login_email_code")
        passwordIl = findViewById(ResUtils.getResId(mActivity,"id","passwordIl"))
        passwordIl.mInputView.hint = LanguageManager.getInstance().getString("dhu_overseas_login_email_login_input_pwd")
        passwordIl.mInputView.transformationMethod = PasswordTransformationMethod.getInstance()
        passwordRpIl = findViewById(ResUtils.getResId(mActivity,"id","passwordRpIl"))
        passwordRpIl.mInputView.hint = LanguageManager.getInstance().getString("dhu_overseas_login_email_input_ensure_pwd")
        passwordRpIl.mInputView.transformationMethod = PasswordTransformationMethod.getInstance()
        val submitTv = findViewById<TextFitButton>(ResUtils.getResId(mActivity,"id","submitTv"))
        // The same isBind check as in titleButtons picks between the bind label and the reset
        // label.
        submitTv.text = if (isBind) {
            LanguageManager.getInstance().getString("dhu_overseas_login_bind_btn")
        } else {
            LanguageManager.getInstance().getString("dhu_overseas_login_email_reset_btn")
        }

        submitTv.setOnClickListener {
            val msg = ELoginMsg()
            msg.account = accountIl.getText()
            msg.verCode = verCodeCil.getText()
            msg.password = passwordIl.getText()
            // Set before validation, so every message sent carries source 1 for a third-party bind
            // state and 0 otherwise.
            msg.source = if (CaUtils.isThird(mBindState)) 1 else 0
            // The checks run in order: email, code, password, match, format. Only the first
            // failure shows a toast, and it stops the click.
            if (msg.account.isEmpty()) {
                netToast(mActivity,LanguageManager.getInstance().getString("dhu_overseas_login_email_email_empty"))
                return@setOnClickListener
            }
            if (msg.verCode.isEmpty()) {
                netToast(mActivity,LanguageManager.getInstance().getString("dhu_overseas_login_email_code_empty"))
                return@setOnClickListener
            }
            if (msg.password.isEmpty()) {
                netToast(mActivity,LanguageManager.getInstance().getString("dhu_overseas_login_email_password_empty") )
                return@setOnClickListener
            }
            val rePassword = passwordRpIl.getText()
            // Reads passwordIl again rather than reusing msg.password. Both reads come from the
            // same field, so the outcome is the same.
            if (rePassword != passwordIl.getText()) {
                netToast(mActivity,LanguageManager.getInstance().getString("dhu_overseas_login_email_password_not_equal"))
                return@setOnClickListener
            }
            // With both anchors, containsMatchIn acts as a full match and needs 8 to 15 ASCII
            // letters or digits. For example, "abc12345" (8) passes, while "abc1234" (7) and "abc
            // 12345" fail. This check runs after the match check, so a mismatch toast takes
            // priority.
            val result = Regex("^[A-Za-z0-9]{8,15}$").containsMatchIn(msg.password)
            if (!result) {
                netToast(mActivity,LanguageManager.getInstance().getString("dhu_overseas_login_email_pwd_format_error_toast"))
                return@setOnClickListener
            }
            // Both branches set step 1. Only the EmailSurface call differs.
            if (isBind) {
                msg.step = 1
                EmailSurface.getInstance().bindReq(mActivity, msg)
            } else {
                msg.step = 1
                EmailSurface.getInstance().loginReq(mActivity, msg)
            }
        }

        // The filters are set on the code field before its get-code listener is attached.
        verCodeCil.setFilters(arrayOf(LengthFilter(10),LetterFilter()))
        verCodeCil.setOnGetCodeClickListener{
            val email = accountIl.getText()
            if (email.isNotEmpty()) {
                // While reqCode is true, a tap with a non-empty email does nothing and shows no
                // toast.
                if (!reqCode) {
                    reqCode = true
                    if (isBind) {
                        reqCodeBind(mActivity, verCodeCil, email)
                    } else {
                        reqCodeLogin(mActivity, verCodeCil, email)
                    }
                }
            } else {
                // An empty email here goes through ToastUtils, while the same case on submit goes
                // through netToast.
                ToastUtils.show(
                    verCodeCil.context,LanguageManager.getInstance().getString("dhu_overseas_login_email_email_empty"),
                )
            }
        }
    }

    private fun titleButtons() {
        // Close and back both call onDestroy, so either one also triggers bindingEnd in bind mode.
        findViewById<ImageView>(ResUtils.getResId(mActivity,"id","closeIv")).setOnClickListener { onDestroy() }
        findViewById<ImageView>(ResUtils.getResId(mActivity,"id","backIv")).setOnClickListener { onDestroy() }
        findViewById<TextView>(ResUtils.getResId(mActivity,"id","titleTV")).text = if (isBind) {
            LanguageManager.getInstance().getString("dhu_overseas_login_bind_title")
        } else {
            LanguageManager.getInstance().getString("dhu_overseas_login_email_register_register")
        }
    }

    // 获取验证码,登录
    private fun reqCodeLogin(activity: Activity, tv: CodeInputLayout, email: String) {
        // The dialog is not shown here. It is created and handed to the callback together with
        // this view.
        val dialog = LoadingDialog(activity)
        // Passes 0, empty strings and null for the unused login fields. Only the email and
        // callback carry data for the code request.
        LoginNet.loginByMailReq(
            activity,
            0,
            email,
            "",
            "",
            null,
            ReqCodeLoginCallback(dialog, tv, this)
        )
    }

    // 获取验证码,绑定
    private fun reqCodeBind(activity: Activity, tv: CodeInputLayout, email: String) {
        val dialog = LoadingDialog(activity)
        // Uses the same rule as msg.source: 1 when CaUtils.isThird(mBindState), else 0.
        val associatedType = if (CaUtils.isThird(mBindState)) 1 else 0// 绑定三方
        // The bind request carries the stored token from SpUtils along with the email.
        val authToken = SpUtils.getSpDhToken(activity)
        LoginNet.bindDhAccountReq(
            activity,
            0,
            email,
            "",
            authToken,
            associatedType,
            0,
            callback = ReqCodeBindCallback(dialog, tv, activity, this)
        )
    }

    override fun onDestroy() {
        // Signals bindingEnd before super.onDestroy, and only in bind mode. A plain register/reset
        // close sends no signal.
        if (isBind) {
            LoginInterface.getInstance().bindingEnd()
        }
        super.onDestroy()
    }
}
