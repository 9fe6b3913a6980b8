package com.dh.usdk.plugin.facebook.thirdapi

import android.app.Activity
import android.content.Intent
import com.dh.ulibrary.internal.log.LogUtils
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.LoginStatusCallback
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * Facebook login for the facebook plugin: the login dialog, or the auto login of the account that
 * the device's Facebook holds.
 */
class FacebookPlugin private constructor() {

    interface FacebookLoginResultCallback {
        fun loginSucceed(accessToken: AccessToken)

        fun loginCancel(msg: String)

        fun loginFailed(errMsg: String)
    }

    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * The callback of the login in progress; a new login replaces it.
     */
    private var resultCallback: FacebookLoginResultCallback? = null

    init {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                resultCallback?.loginSucceed(result.accessToken)
            }

            override fun onCancel() {
                resultCallback?.loginCancel("facebook login cancel")
            }

            override fun onError(error: FacebookException) {
                resultCallback?.loginFailed(error.message ?: "facebook login error")
            }
        })
    }

    /**
     * Auto login: the account that the device's Facebook holds logs in without a dialog; without
     * one the login fails.
     */
    fun facebookLogin(activity: Activity, callback: FacebookLoginResultCallback) {
        resultCallback = callback
        LoginManager.getInstance().retrieveLoginStatus(activity, object : LoginStatusCallback {
            override fun onCompleted(accessToken: AccessToken) {
                callback.loginSucceed(accessToken)
            }

            override fun onFailure() {
                callback.loginFailed("no facebook account to log in")
            }

            override fun onError(exception: Exception) {
                callback.loginFailed(exception.message ?: "facebook login error")
            }
        })
    }

    /**
     * Login through Facebook's login dialog; the result comes through the registered callback.
     */
    fun showLogin(activity: Activity, callback: FacebookLoginResultCallback) {
        resultCallback = callback
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile"))
    }

    fun logout() {
        LoginManager.getInstance().logOut()
    }

    fun onFacebookActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtils.d("facebook onActivityResult $requestCode $resultCode")
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    fun onFacebookDestroy() {
        LoginManager.getInstance().unregisterCallback(callbackManager)
        resultCallback = null
    }

    companion object {
        @JvmStatic
        fun init(activity: Activity): FacebookPlugin {
            LogUtils.d("facebook login init on ${activity.localClassName}")
            return FacebookPlugin()
        }
    }
}
