/*
 * Provides Facebook login to the SDK's login module through one shared instance, which registers
 * with the lifecycle manager when it is built. The core calls setPluginName and init first; init
 * creates the Facebook plugin from the game activity. login then clears any earlier session and
 * runs either the visible login flow or automatic login. Both flows report through LoginCallback:
 * success passes the user id and access token for verification, while cancel and failure pass
 * their messages. Activity results and destroy events from the lifecycle are forwarded to the
 * plugin.
 */
package com.dh.usdk.plugin.facebook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Base64
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.exception.InitException
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.module.login.internal.interfaces.module.ILoginTemplate
import com.dh.usdk.module.login.internal.utils.ULogUtils
import com.dh.usdk.plugin.facebook.thirdapi.FacebookPlugin
import com.facebook.AccessToken
import java.security.MessageDigest
import org.json.JSONException
import org.json.JSONObject

/**
 * 登陆模版，如果使用第三方登陆，则都要继承 ILoginTemplate
 */
class FacebookPluginImpl : LifecycleObserver(), ILoginTemplate {

    var facebookPlugin: FacebookPlugin? = null

    companion object {

        /**
         * 单例模式，SDK核心模块中会保证只有一份对象
         */
        @JvmStatic
        private val instance = Holder.holder

        /**
         * 暴露对象的实例
         */
        @JvmStatic
        fun getInstance(): FacebookPluginImpl {
            return instance
        }
    }

    private object Holder {
        val holder = FacebookPluginImpl()
    }


    /**
     * Because this is lateinit, login, thirdLoginFailed and getPluginName throw if setPluginName
     * has not been called.
     */
    private lateinit var pluginName: String
    fun getPluginName(): String {
        return pluginName
    }

    /**
     * 初始化回调
     */
    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        facebookPlugin = FacebookPlugin.init(getActivity())
        // In debug builds only, the signing key hashes are written to the log, using
        // UsdkInfoManager's activity rather than the game activity.
        if (LogUtils.isDebug()) {
            getHashKey(UsdkInfoManager.instance.activity)
        }
        super.init(success, failed)
    }


    /**
     * 登陆的时候添加第三方登陆的回调
     */
    override fun login(params: String) {
        LogUtils.d("plugin UserAdapter login(Activity activity, int loginType)")
        ULogUtils.sendLog(pluginName, this, "login info is $params")
        // Defaults to automatic login, and only a showLogin string equal to "true" in any letter
        // case switches it. For example, {"showLogin":"true"} gives the visible flow, while "",
        // {}, {"showLogin":"yes"} or invalid JSON keep it false.
        var isShowLogin = false
        if (params.isNullOrEmpty().not()) {
            try {
                val loginObject = JSONObject(params)
                if (loginObject.has("showLogin")) {
                    isShowLogin = loginObject.getString("showLogin").toBoolean()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        LogUtils.d("isShowLogin :$isShowLogin")
        ULogUtils.sendLog(getPluginName(), this, "isShowLogin is $isShowLogin")
        // Any existing Facebook session is cleared before either flow starts.
        facebookPlugin?.logout()
        if (isShowLogin) {
            showLogin()
        } else {
            autoLogin()
        }
    }

    /**
     * 自动登陆
     */
    private fun autoLogin() {
        facebookPlugin?.facebookLogin(
            getActivity(),
            object : FacebookPlugin.FacebookLoginResultCallback {
                override fun loginSucceed(accessToken: AccessToken) {
                    val userId = accessToken.userId
                    val accessTokenValue = accessToken.token
                    // Verification is left to LoginCallback, which receives the channel name
                    // "facebook", a null second argument, the Facebook user id and the token
                    // string.
                    LoginCallback.loginSuccessWithVerify(
                        "facebook",
                        null,
                        userId,
                        accessTokenValue
                    )
                }

                override fun loginCancel(msg: String) {
                    LoginCallback.loginCancel(msg)
                }

                override fun loginFailed(errMsg: String) {
                    thirdLoginFailed(errMsg)
                }

            })
    }

    /**
     * 手动登陆
     */
    private fun showLogin() {
        facebookPlugin?.showLogin(
            getActivity(),
            object : FacebookPlugin.FacebookLoginResultCallback {
                override fun loginSucceed(accessToken: AccessToken) {
                    val userId = accessToken.userId
                    val accessTokenValue = accessToken.token
                    LoginCallback.loginSuccessWithVerify(
                        "facebook",
                        null,
                        userId,
                        accessTokenValue
                    )
                }

                override fun loginCancel(msg: String) {
                    LoginCallback.loginCancel(msg)
                }

                override fun loginFailed(errMsg: String) {
                    thirdLoginFailed(errMsg)
                }

            })
    }

    private fun thirdLoginFailed(errMsg: String) {
        // Failures report the failure code to the login callback and log warning code "107".
        LoginCallback.loginFailed(msg = errMsg)
        // instance is the same singleton as this, so the warning is tagged with this object.
        ULogUtils.sendWarningLog(getPluginName(), instance, "107", errMsg)
    }


    override fun logout() {
        // The plugin session is cleared first, and then success is reported without waiting on any
        // result.
        facebookPlugin?.logout()
        LoginCallback.logoutSuccess()
    }

    /**
     * 退出时的回调
     */
    override fun exit() {

    }

    override fun setPluginName(pluginName: String) {
        this.pluginName = pluginName
    }

    private fun getActivity(): Activity {
        return UsdkInfoManager.instance.gameActivity?.get()!!
    }


    override fun hasExitWindow(): Boolean {
        return false
    }

    override fun getChannelVersion(): String {
        return "13.2.0" //渠道interface 的版本号
    }

    override fun getPluginVersion(): String {
        return "1.2.0" //对接interface 的版本号
    }


    /**
     * 是否按登陆类型登陆
     */
    override fun isLoginByType(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to the base observer first and then to the plugin, which receives every
        // request code unfiltered.
        facebookPlugin?.onFacebookActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        facebookPlugin?.onFacebookDestroy()
    }


    init {
        LifecycleManager.instance.registerObserver(this)
    }

    /**
     * 获取FacebookHashKey
     */
    private fun getHashKey(context: Context) {

        try {
            val info = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
            // Each signing certificate is hashed with the "SHA" digest and Base64 encoded, the key
            // hash form used in Facebook login setup. Base64.DEFAULT ends each logged value with a
            // newline.
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                LogUtils.e("Facebook HashKey:", hashKey)
            }
        } catch (e: Exception) {
            LogUtils.e("Facebook HashKey: get error")
        }

    }
}
