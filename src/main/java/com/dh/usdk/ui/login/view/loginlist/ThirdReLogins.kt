/*
 * Builds the list of login ways from a layout and passes clicks to ThirdReLoginsItemClickListener,
 * together with the form list, a click interval and this screen. The forms come in a fixed order:
 * email first, then each entry of LOGIN_TYPES for which LoginModule reports a login method, each
 * with an icon looked up by name. Email opens EmailLoginView. Any other name calls the login
 * module's login function with a JSON holding only the login type. Back and the close icon both
 * pop the screen and report a login cancel.
 */
package com.dh.usdk.ui.login.view.loginlist

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.usdk.core.internal.USdkSurface
import com.dh.usdk.module.login.LoginModule
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.module.login.internal.constants.FieldName
import com.dh.usdk.ui.login.email.internal.view.EmailLoginView
import com.dh.usdk.ui.login.utils.ResUtils
import com.dh.usdk.ui.login.viewcontainer.ViewContainer
import com.dh.usdk.ui.login.viewcontainer.manager.ViewGroupManager
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * The entrance screen: one icon per way to log in, email first, then each typed login plugin that
 * is loaded. Email opens the email login; a type starts Login_login with that loginType. Closing
 * it cancels the login.
 */
class ThirdReLogins(activity: Activity) : ViewContainer(activity) {

    interface LoginPlatListener {
        fun loginPlat(plat: String)
    }

    /**
     * A var, so another handler can replace this default.
     */
    var listener: LoginPlatListener = object : LoginPlatListener {
        override fun loginPlat(plat: String) {
            if (plat == EMAIL) {
                ViewGroupManager.instance.start(mActivity, EmailLoginView::class.java)
            } else {
                // E.g. plat "pgs" sends a JSON whose FieldName.LOGIN_TYPE key is "pgs" to the full
                // function name built from "login".
                USdkSurface.getInstance().callFuncWithCallback(
                    LoginCallback.getFullFuncName("login"), JSONObject().put(FieldName.LOGIN_TYPE, plat).toString()
                )
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Inflated without a parent and then added as this screen's root view.
        addRootView(
            LayoutInflater.from(mActivity).inflate(
                ResUtils.getResId(mActivity, "layout", "dhusdk_login_overseas_login_list"), null, false
            ) as ViewGroup
        )
        findViewById<TextView>(ResUtils.getResId(mActivity, "id", "titleTV")).text =
            LanguageManager.getInstance().getString("oversea_login_ways")
        // Routing close through onBackPressed makes the close icon report the cancel too.
        findViewById<View>(ResUtils.getResId(mActivity, "id", "closeIv")).setOnClickListener { onBackPressed() }
        // This is the first screen, so it has no back icon.
        findViewById<View>(ResUtils.getResId(mActivity, "id", "backIv")).visibility = View.GONE
        val forms = mutableListOf(LoginForm(ResUtils.getResId(mActivity, "drawable", "dhusdk_login_overseas_email"), EMAIL))
        LOGIN_TYPES.filter { LoginModule.instance.isLoginMethodExist(it) }.forEach {
            // The icon name is dhusdk_login_overseas_ plus the type, e.g.
            // dhusdk_login_overseas_facebook; a missing drawable gives id 0.
            forms.add(LoginForm(ResUtils.getResId(mActivity, "drawable", "dhusdk_login_overseas_$it"), it))
        }
        val adapter = ThirdLoginReAdapter(mActivity, forms)
        // A fresh LongRef starts at 0 and is shared with the click listener.
        adapter.setOnItemClickListener(ThirdReLoginsItemClickListener(Ref.LongRef(), CLICK_INTERVAL, this, forms))
        findViewById<RecyclerView>(ResUtils.getResId(mActivity, "id", "loginListRv")).adapter = adapter
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Reported after the screen is popped, for both back and the close icon.
        LoginCallback.loginCancel("login closed")
    }

    companion object {
        const val EMAIL = "email"

        /**
         * The typed logins that this screen has icons for.
         */
        val LOGIN_TYPES = listOf("facebook", "pgs")
        private const val CLICK_INTERVAL = 1000
    }
}
