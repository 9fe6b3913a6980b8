/*
 * Shows the email login screen: it inflates its layout into the container, labels the title and
 * the forgot-password and register links, and fills the account and password fields from the start
 * bundle and from the first stored account. The fields dhToken and mAccount hold the stored login
 * token and the account it belongs to. They are set by the prefill, by choosing from the account
 * popup and by deleting an account. When the login button is pressed it sends a token login if
 * they still match the fields, and a password login otherwise.
 */
package com.dh.usdk.ui.login.email.internal.view

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.ui.login.common.baseview.InputLayout
import com.dh.usdk.ui.login.common.baseview.ListPop
import com.dh.usdk.ui.login.common.baseview.SelectInputLayout
import com.dh.usdk.ui.login.common.baseview.TextFitButton
import com.dh.usdk.ui.login.common.db.Account
import com.dh.usdk.ui.login.email.EmailSurface
import com.dh.usdk.ui.login.email.internal.bean.ELoginMsg
import com.dh.usdk.ui.login.email.internal.utils.NoSpaceFilter
import com.dh.usdk.ui.login.utils.ResUtils
import com.dh.usdk.ui.login.utils.netToast
import com.dh.usdk.ui.login.viewcontainer.ViewContainer
import com.dh.usdk.ui.login.viewcontainer.manager.ViewGroupManager

/**
 * A container screen for email login; onCreate must run before any field or listener here is used.
 */
class EmailLoginView(activity: Activity) : ViewContainer(activity) {
    //不能只依靠卡条得到的值来判断登录，判断依据是
    //1.是否卡条选择
    //2.是否未修改账号
    //3.是否未修改过密码
    //同时满足才算是选择卡条登录，其他情况为手动输入登录
    var dhToken = ""
    /**
     * The account that dhToken belongs to; the fast path compares it with the typed account.
     */
    var mAccount = ""
    /**
     * Assigned in initView before accountSelectListInit, which writes to both fields.
     */
    private lateinit var accountSil: SelectInputLayout
    private lateinit var passwordIl: InputLayout
    /**
     * Created on the first click of the select button and reused after that, so it keeps the
     * account list read during initialisation.
     */
    private var listPop: ListPop? = null
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val v = LayoutInflater.from(mActivity)
            .inflate(
                ResUtils.getResId(
                    mActivity, "layout",
                    "dhusdk_mail_login_frame"
                ), null, false
            ) as ViewGroup
        // The root must be attached before initView, or its findViewById lookups would not find
        // the views.
        addRootView(v)
        initView()
    }

    private fun initView() {
        titleButtons()
        val resetTV = findViewById<TextView>(ResUtils.getResId(mActivity, "id", "resetTv"))
        resetTV.text = LanguageManager.getInstance().getString("dhu_overseas_login_email_login_forget_pwd")
        resetTV.setOnClickListener {
            val b = Bundle()
            // Whatever is currently typed in the account field is passed to the reset screen under
            // "account".
            b.putString("account", accountSil.getText())
            ViewGroupManager.instance.start(mActivity, EmailResetView::class.java, b)
        }
        val registerTV =
            findViewById<TextView>(ResUtils.getResId(mActivity, "id", "registerTv"))
        registerTV.text = LanguageManager.getInstance().getString("dhu_overseas_login_email_login_register")
        registerTV.setOnClickListener { ViewGroupManager.instance.start(mActivity, EmailRegisterView::class.java) }
        accountSil = findViewById(ResUtils.getResId(mActivity, "id", "accountSil"))
        accountSil.mInputView.filters = arrayOf<InputFilter>(NoSpaceFilter())
        accountSil.mInputView.hint =
            LanguageManager.getInstance().getString("dhu_overseas_login_email_login_input_email")

        passwordIl = findViewById(ResUtils.getResId(mActivity, "id", "passwordIl"))
        passwordIl.mInputView.hint =
            LanguageManager.getInstance().getString("dhu_overseas_login_email_login_input_pwd")
        accountSil.mInputView.hint =
            LanguageManager.getInstance().getString("dhu_overseas_login_email_login_input_email")
        passwordIl.mInputView.hint =
            LanguageManager.getInstance().getString("dhu_overseas_login_email_login_input_pwd")
        passwordIl.mInputView.transformationMethod = PasswordTransformationMethod.getInstance()
        // A non-empty account in the bundle clears the token and fills both fields from the
        // bundle.
        if (mBundle != null) {
            mAccount = mBundle!!.getString("account", "")
            if (mAccount != "") {
                dhToken = ""
                accountSil.setText(mAccount)
                val password = mBundle!!.getString("password", "")
                passwordIl.setText(password)
            }
        }
        // When stored accounts exist, this replaces the bundle values with the first stored
        // account, its token and the masked password.
        accountSelectListInit()

        //传入了账号时填入账号并清空密码
        val account = mBundle?.getString("account", "")
        if (account != null && account.isNotEmpty()) {
            accountSil.setText(account)
            passwordIl.setText("")
        }
        //登录
        val loginTv = findViewById<TextFitButton>(ResUtils.getResId(mActivity, "id", "submitTv"))
        loginTv.text = LanguageManager.getInstance().getString("dhu_overseas_login_email_login_login")
        loginTv.setOnClickListener {
            val msg = ELoginMsg()
            msg.account = accountSil.getText()
            msg.password = passwordIl.getText()
            msg.step = 2
            when {
                // Checks run in order: an empty account gives a toast first; otherwise an empty
                // password gives a toast; otherwise a login request is sent.
                msg.account.isEmpty() -> netToast(mActivity, LanguageManager.getInstance().getString("dhu_overseas_login_email_email_empty"))
                msg.password.isEmpty() -> netToast(mActivity, LanguageManager.getInstance().getString("dhu_overseas_login_email_password_empty"))
                // Token login needs all three: a held token, an account field equal to mAccount,
                // and the password field still holding exactly the mask. Editing either field
                // sends the typed password through loginReq instead.
                dhToken != "" && mAccount == msg.account && "***************" == msg.password -> {
                    msg.dhToken = dhToken
                    EmailSurface.getInstance().fastLoginReq(mActivity, msg)
                    //置空后下次走普通登录
                    dhToken = ""
                    mAccount = ""
                }
                else -> EmailSurface.getInstance().loginReq(mActivity, msg)
            }
        }
    }

    private fun titleButtons() {
        val backIV = findViewById<ImageView>(ResUtils.getResId(mActivity, "id", "closeIv"))
        backIV.setOnClickListener {
            // The close icon ends this container through onDestroy.
            onDestroy()
        }
        findViewById<ImageView>(ResUtils.getResId(mActivity, "id", "backIv")).visibility =
            View.GONE
        val titleTV = findViewById<TextView>(ResUtils.getResId(mActivity, "id", "titleTV"))
        titleTV.text = LanguageManager.getInstance().getString("dhu_overseas_login_email_login_title")
    }

    private fun accountSelectListInit() {
        //判断数据库是否含有账户信息，有就帮忙补齐第一个
        val allAccounts = EmailSurface.getInstance().accountDao.allAccounts
        if (allAccounts.isNotEmpty()) {
            val account = allAccounts[0]
            dhToken = account.token
            mAccount = account.loginAccount
            accountSil.setText(account.loginAccount)
            passwordIl.setText("***************")
        }
        accountSil.onSelectViewClickListener = {
            LogUtils.d("点击输入选择按钮")
            accountSil.setSelectBg(SelectInputLayout.SelectType.UP)
            if (listPop == null) {
                // The callback receives the deleted account and reads the database again instead
                // of using the captured list.
                listPop = ListPop(mActivity, allAccounts, accountSil.width, ViewGroup.LayoutParams.WRAP_CONTENT) { account ->
                    LogUtils.d("删除了账号")
                    //列表变动之后重新查询数据库
                    if (EmailSurface.getInstance().accountDao.allAccounts.isEmpty()) {
                        accountSil.setText("")
                        passwordIl.setText("")
                    } else {
                        //是否是选择项，如果是选择项就切换账号为第一个账号
                        if (accountSil.getText() == account.loginAccount) {
                            // If the database returns no first account, the field is cleared and
                            // dhToken keeps its old value.
                            accountSil.setText(EmailSurface.getInstance().accountDao.firstAccount?.loginAccount
                                ?: "")
                            dhToken = EmailSurface.getInstance().accountDao.firstAccount?.token ?: dhToken
                        }

                    }
                }
            }
            listPop?.setOnDismissListener {
                // Puts the select arrow back to DOWN when the popup closes, undoing the UP set on
                // open.
                accountSil.setSelectBg(SelectInputLayout.SelectType.DOWN)
            }
            listPop?.setItemListener(object : ListPop.ItemListener {
                // Sets the account, the mask, mAccount and the token together, so that the
                // token-login check passes unless the user edits a field.
                override fun back(position: Int, account: Account) {
                    //点击列表后输入框补齐
                    accountSil.setText(account.loginAccount)
                    passwordIl.setText("***************")
                    mAccount = account.loginAccount
                    dhToken = account.token
                }
            })
            listPop?.show(accountSil)
        }
    }
}
