/*
 * Builds the email password-reset screen and wires its close, back and title controls and its four
 * input fields. Tapping get-code sends the typed email through LoginNet.resetPasswordReq, and
 * reqCode blocks a second request until that callback returns. Submitting checks the fields in a
 * fixed order and stops at the first failure with a toast. Only when every check passes does it
 * hand an ELoginMsg to EmailSurface.resetReq. onCreate adds the inflated layout before initView
 * looks up views in it.
 */
package com.dh.usdk.ui.login.email.internal.view

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dh.ulibrary.common.utils.ApiException
import com.dh.ulibrary.common.utils.IHttpCallback
import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.ulibrary.common.utils.ToastUtils
import com.dh.usdk.module.login.internal.utils.LoginNet
import com.dh.usdk.ui.login.common.baseview.CodeInputLayout
import com.dh.usdk.ui.login.common.baseview.InputLayout
import com.dh.usdk.ui.login.common.baseview.TextFitButton
import com.dh.usdk.ui.login.email.EmailSurface
import com.dh.usdk.ui.login.email.internal.bean.ELoginMsg
import com.dh.usdk.ui.login.email.internal.utils.LengthFilter
import com.dh.usdk.ui.login.email.internal.utils.LetterFilter
import com.dh.usdk.ui.login.email.internal.utils.NoSpaceFilter
import com.dh.usdk.ui.login.utils.ResUtils
import com.dh.usdk.ui.login.utils.netToast
import com.dh.usdk.ui.login.viewcontainer.LoadingDialog
import com.dh.usdk.ui.login.viewcontainer.ViewContainer

class EmailResetView(activity: Activity) : ViewContainer(activity) {
    private lateinit var accountIl: InputLayout
    private lateinit var verCodeCil: CodeInputLayout
    private lateinit var passwordIl: InputLayout
    private lateinit var passwordRpIl: InputLayout

    // Set while a verification code request is in flight
    private var reqCode = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        addRootView(
            LayoutInflater.from(mActivity).inflate(
                ResUtils.getResId(
                    mActivity,
                    "layout",
                    "dhusdk_mail_reset_frame"
                ), null, false
            ) as ViewGroup
        )
        initView()
    }

    private fun initView() {
        titleButtons()
        // Copied into a local val so the null check below smart-casts, which Kotlin does not allow
        // on the inherited mutable property.
        val mBundle = mBundle
        var account: String? = null
        if (null != mBundle) {
            // A missing key yields "", so the prefill below runs only for a non-empty account
            // passed in by the caller.
            account = mBundle.getString("account", "")
        }
        accountIl = findViewById(ResUtils.getResId(mActivity, "id", "accountIl"))
        // Assigning the array replaces any filters the layout set, leaving NoSpaceFilter as the
        // only one.
        accountIl.mInputView.filters = arrayOf<InputFilter>(NoSpaceFilter())
        accountIl.mInputView.hint =
            LanguageManager.getInstance().getString("dhu_overseas_login_email_login_input_email")
        if (null != account && account.isNotEmpty()) {
            accountIl.setText(account)
        }

        verCodeCil = findViewById(ResUtils.getResId(mActivity, "id", "verCodeCil"))
        verCodeCil.mInputView.hint =
            LanguageManager.getInstance().getString("dhu_overseas_login_email_code")

        passwordIl = findViewById(ResUtils.getResId(mActivity, "id", "passwordIl"))
        passwordIl.mInputView.hint =
            LanguageManager.getInstance().getString("dhu_overseas_login_email_login_input_new_pwd")
        // Masks the typed password; the confirmation field below gets the same transformation.
        passwordIl.mInputView.transformationMethod = PasswordTransformationMethod.getInstance()

        passwordRpIl = findViewById(ResUtils.getResId(mActivity, "id", "passwordRpIl"))
        passwordRpIl.mInputView.hint =
            LanguageManager.getInstance().getString("dhu_overseas_login_email_input_ensure_pwd")
        passwordRpIl.mInputView.transformationMethod = PasswordTransformationMethod.getInstance()
        val submit: TextFitButton =
            findViewById(ResUtils.getResId(mActivity, "id", "submitTv"))
        submit.text =
            LanguageManager.getInstance().getString("dhu_overseas_login_email_reset_btn")
        submit.setOnClickListener {
            // The message is filled before validation, but it is sent only if every check below
            // passes; the confirmation text is never copied into it.
            val reqMsg = ELoginMsg()
            reqMsg.account = accountIl.getText()
            reqMsg.verCode = verCodeCil.getText()
            reqMsg.password = passwordIl.getText()
            reqMsg.source = 1
            reqMsg.step = 1
            // Checks run in order: email, code, password, match, then format. With an empty email
            // and an empty code, only the email toast appears.
            if (reqMsg.account.isEmpty()) {
                netToast(
                    mActivity, LanguageManager.getInstance().getString(
                        "dhu_overseas_login_email_email_empty"
                    )
                )
                return@setOnClickListener
            }
            if (reqMsg.verCode.isEmpty()) {
                netToast(
                    mActivity, LanguageManager.getInstance().getString(
                        "dhu_overseas_login_email_code_empty"
                    )
                )
                return@setOnClickListener
            }
            if (reqMsg.password.isEmpty()) {
                netToast(
                    mActivity, LanguageManager.getInstance().getString(
                        "dhu_overseas_login_email_password_empty"
                    )
                )
                return@setOnClickListener
            }
            // Compares raw texts before the format check, so "abcd1234" against "abcd123" shows
            // the mismatch toast even though both could be invalid.
            if (passwordRpIl.getText() != passwordIl.getText()) {
                netToast(
                    mActivity, LanguageManager.getInstance().getString(
                        "dhu_overseas_login_email_password_not_equal"
                    )
                )
                return@setOnClickListener
            }
            // Password must be 8 to 15 letters or digits
            if (!Regex("^[A-Za-z0-9]{8,15}$").containsMatchIn(reqMsg.password)) {
                // The pattern is anchored at both ends, so containsMatchIn must match the whole
                // password. For example, "abcd1234" passes, "abc123" is too short and "abcd_1234"
                // fails on the underscore.
                netToast(
                    mActivity, LanguageManager.getInstance().getString(
                        "dhu_overseas_login_email_pwd_format_error_toast"
                    )
                )
                return@setOnClickListener
            }
            // The screen stays open here; what happens next is left to EmailSurface.
            EmailSurface.getInstance().resetReq(mActivity, reqMsg)
        }

        // Caps the code at 10 characters and adds LetterFilter on top.
        verCodeCil.setFilters(arrayOf<InputFilter>(LengthFilter(10), LetterFilter()))
        verCodeCil.setOnGetCodeClickListener {
            val email = accountIl.getText()
            // A request starts only when an email is typed and none is pending, which prevents
            // duplicate sends from repeated taps.
            if (email.isNotEmpty() && !reqCode) {
                reqCode = true
                // Dismissed in both callback branches, so it never outlives the request.
                val loading = LoadingDialog(mActivity)
                // The typed email is the only non-empty string passed, and the callback is the
                // last argument.
                LoginNet.resetPasswordReq(mActivity,
                    1,
                    "",
                    email,
                    "",
                    0,
                    "",
                    null,
                    object : IHttpCallback<String> {
                        override fun onSuccess(data: String) {
                            loading.dismiss()
                            // Cleared before the countdown so a later tap works once the code
                            // field allows it again; the countdown starts only on success.
                            reqCode = false
                            verCodeCil.startCountDown()
                        }

                        override fun onFailed(apiException: ApiException) {
                            loading.dismiss()
                            reqCode = false
                            // On failure no countdown starts, and the server's message is shown as
                            // is.
                            netToast(mActivity, apiException.msg)
                        }
                    }
                )
            } else {
                // Reached for an empty email or while a request is pending; only the empty-email
                // case shows a toast, and a tap during a pending request is ignored.
                if (!reqCode) {
                    ToastUtils.show(
                        mActivity, LanguageManager.getInstance().getString(
                            "dhu_overseas_login_email_email_empty"
                        )
                    )
                }
            }
        }
    }

    private fun titleButtons() {
        val closeIv = findViewById<ImageView>(ResUtils.getResId(mActivity, "id", "closeIv"))
        closeIv.setOnClickListener {
            // Close and back behave identically: both tear the view down through onDestroy.
            onDestroy()
        }
        val backIv = findViewById<ImageView>(ResUtils.getResId(mActivity, "id", "backIv"))
        backIv.setOnClickListener {
            onDestroy()
        }

        val titleTV = findViewById<TextView>(ResUtils.getResId(mActivity, "id", "titleTV"))
        titleTV.text =
            LanguageManager.getInstance().getString("dhu_overseas_login_email_reset_reset")
    }
}
