package com.dh.usdk.ui.login

import accountserver.AccountServer
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dh.usdk.interactive.cocos.FuncType
import com.dh.usdk.interactive.cocos.ScriptHarness
import com.dh.usdk.interactive.cocos.status
import com.dh.usdk.ui.login.utils.ResUtils
import com.dh.usdk.ui.login.view.loginlist.ThirdLoginReAdapter
import com.dh.usdk.ui.login.viewcontainer.manager.ViewGroupManager
import org.json.JSONObject
import org.junit.Assert.fail

/**
 * The game activity with the account server's stand-in set by SetConfigUrl, and the player's
 * taps and typing on the login screen on top.
 */
class LoginUi {
    val harness: ScriptHarness
    val activity get() = harness.activity

    init {
        // screens of an earlier test's activity are dropped
        ViewGroupManager.instance.destroyAll()
        harness = ScriptHarness()
        harness.send(FuncType.SetConfigUrl, params = JSONObject().put("login_url", server.url).toString())
    }

    private val decor get() = activity.window.decorView as ViewGroup

    /**
     * The root of the screen shown last.
     */
    fun top(): ViewGroup = decor.getChildAt(decor.childCount - 1) as ViewGroup

    fun shows(id: String) = decor.findViewById<View>(id(id)) != null

    fun id(name: String) = ResUtils.getResId(activity, "id", name)

    fun <T : View> view(name: String): T = top().findViewById(id(name))

    fun input(name: String): EditText = view<ViewGroup>(name).findViewById(10)

    fun type(name: String, text: String) = input(name).setText(text)

    fun text(name: String) = input(name).text.toString()

    fun tap(name: String) = tap(view<View>(name))

    fun tap(v: View) {
        v.performClick()
        harness.idle()
    }

    /**
     * The code button of the verification code input.
     */
    fun codeButton(): TextView = view<ViewGroup>("verCodeCil").getChildAt(1) as TextView

    fun tapWay(plat: String) {
        val list = view<RecyclerView>("loginListRv")
        tap(list.getChildAt((list.adapter as ThirdLoginReAdapter).list.indexOfFirst { it.loginPlat == plat }))
    }

    fun call(funcName: String, params: String = "", callback: String = funcName) =
        harness.send(FuncType.CallFuncWithCallback, funcName, params, callback)

    fun get(funcName: String) = harness.send(FuncType.CallFunc, funcName).single().getJSONObject("argsJson").getString("data")

    fun answers(callback: String) = harness.answers.filter { it.getString("method") == callback }

    fun waitFor(what: () -> Boolean) {
        repeat(250) {
            harness.idle()
            if (what()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /**
     * Waits for the next answer to callback.
     */
    fun await(callback: String, from: Int = answers(callback).size): JSONObject {
        waitFor { answers(callback).size > from }
        return answers(callback)[from]
    }

    /**
     * Asks the code for the open register, reset or bind screen and types it in.
     */
    fun mailCode(email: String) {
        server.mailbox.remove(email)
        val label = codeButton().text.toString()
        tap(codeButton())
        // the countdown starts once the answer is in
        waitFor { server.mailbox[email] != null && codeButton().text.toString() != label }
        type("verCodeCil", server.mailbox[email]!!)
    }

    /**
     * Registers through the screens; the new account is logged in.
     */
    fun register(email: String, password: String): JSONObject {
        call("Login_login")
        val from = answers("Login_login").size
        tapWay("email")
        tap("registerTv")
        type("accountIl", email)
        mailCode(email)
        type("passwordIl", password)
        type("passwordRpIl", password)
        tap("submitTv")
        return await("Login_login", from).also { check(it.status == 0) }
    }

    companion object {
        val server by lazy { AccountServer.start() }

        fun newEmail() = "p${System.nanoTime()}@mail.test"
    }
}
