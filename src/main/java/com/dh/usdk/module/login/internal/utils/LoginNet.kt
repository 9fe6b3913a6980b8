package com.dh.usdk.module.login.internal.utils

import android.app.Activity
import com.dh.ulibrary.common.utils.ApiException
import com.dh.ulibrary.common.utils.CommonUtil
import com.dh.ulibrary.common.utils.IHttpCallback
import com.dh.ulibrary.internal.ParameterManager
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.module.login.internal.entity.LoginNetResultEntity
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Requests to the account server at the address the game set under "login_url": each is a JSON
 * POST, sent off the main thread; the answer comes back on the main thread. A code other than 0
 * in the answer is a failure, except for the fast login, whose caller reads the code itself.
 */
object LoginNet {
    const val CODE_NET_ERROR = -1

    /**
     * step 0 mails a code for registering, 1 registers with that code, 2 logs in.
     */
    fun loginByMailReq(
        activity: Activity, step: Int, account: String, password: String, verCode: String,
        dhToken: String?, callback: IHttpCallback<String>
    ) {
        val body = JSONObject().put("account", account).put("password", password)
            .put("code", verCode).put("dh_token", dhToken ?: "")
        when (step) {
            0 -> post("code", body.put("purpose", "register"), checked(callback))
            1 -> post("register", body, checked(callback))
            else -> post("login", body, checked(callback))
        }
    }

    /**
     * step 0 mails a code for binding, 1 binds the email and password to the account of authToken.
     */
    fun bindDhAccountReq(
        activity: Activity, step: Int, account: String, verCode: String, authToken: String,
        associatedType: Int, accountType: Int, password: String = "", callback: IHttpCallback<String>
    ) {
        val body = JSONObject().put("account", account).put("code", verCode).put("token", authToken)
            .put("associated_type", associatedType).put("account_type", accountType).put("password", password)
        if (step == 0) post("code", body.put("purpose", "bind"), checked(callback)) else post("bind", body, checked(callback))
    }

    /**
     * step 0 mails a code for the reset, 1 sets the new password; its answer is a login.
     */
    fun resetPasswordReq(
        activity: Activity, source: Int, password: String, account: String, verCode: String,
        step: Int, dhToken: String, extend: String?, callback: IHttpCallback<String>
    ) {
        val body = JSONObject().put("account", account).put("password", password).put("code", verCode)
            .put("source", source).put("dh_token", dhToken).put("extend", extend ?: "")
        if (step == 0) post("code", body.put("purpose", "reset"), checked(callback)) else post("reset", body, checked(callback))
    }

    fun fastLoginReq(activity: Activity, dhToken: String, callback: IHttpCallback<LoginNetResultEntity>) {
        post("fast", JSONObject().put("token", dhToken), { _, answer ->
            callback.onSuccess(Gson().fromJson(answer, LoginNetResultEntity::class.java))
        }, callback::onFailed)
    }

    /**
     * Checks a third-party login with the account server; the answer is a login.
     */
    fun thirdVerifyReq(platform: String, userId: String, token: String, callback: IHttpCallback<String>) {
        post("verify", JSONObject().put("platform", platform).put("user_id", userId).put("token", token), checked(callback))
    }

    private fun checked(callback: IHttpCallback<String>): Pair<(Int, String) -> Unit, (ApiException) -> Unit> =
        Pair({ code, answer ->
            if (code == 0) callback.onSuccess(answer)
            else callback.onFailed(ApiException(code, JSONObject(answer).optString("msg")))
        }, callback::onFailed)

    private fun post(path: String, body: JSONObject, answer: Pair<(Int, String) -> Unit, (ApiException) -> Unit>) =
        post(path, body, answer.first, answer.second)

    private fun post(path: String, body: JSONObject, onAnswer: (Int, String) -> Unit, onFailed: (ApiException) -> Unit) {
        val base = ParameterManager.getData("login_url") as String?
        Thread {
            val result: () -> Unit = try {
                if (base.isNullOrEmpty()) throw IllegalStateException("login_url is not set")
                val conn = URL("${base.trimEnd('/')}/$path").openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.connectTimeout = 10000
                conn.readTimeout = 10000
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.use { it.write(body.toString().toByteArray()) }
                val status = conn.responseCode
                if (status != HttpURLConnection.HTTP_OK) throw IllegalStateException("http $status")
                val text = conn.inputStream.bufferedReader().use { it.readText() }
                val code = JSONObject(text).optInt("code", CODE_NET_ERROR)
                ({ onAnswer(code, text) })
            } catch (e: Exception) {
                LogUtils.e("request $path failed", e)
                ({ onFailed(ApiException(CODE_NET_ERROR, e.message ?: e.toString())) })
            }
            CommonUtil.mainHandler.post(result)
        }.start()
    }
}
