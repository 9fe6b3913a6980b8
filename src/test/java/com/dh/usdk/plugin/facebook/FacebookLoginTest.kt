/*
 * Checks Facebook login as the SDK's login UI drives it, through a LoginUi helper that sends
 * script calls and waits for their answers. signIn and signOut on FacebookStandIn set whether an
 * account is present. Each test signs out afterwards, so the next one starts without an account.
 * The tests cover auto login with and without an account, the login dialog whose result comes back
 * through the activity, and facebook appearing in the login list.
 */
package com.dh.usdk.plugin.facebook

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.dh.usdk.interactive.cocos.FuncType
import com.dh.usdk.interactive.cocos.data
import com.dh.usdk.interactive.cocos.status
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.ui.login.LoginUi
import com.dh.usdk.ui.login.view.loginlist.ThirdLoginReAdapter
import com.facebook.FacebookStandIn
import com.facebook.login.LoginManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FacebookLoginTest {

    private fun initedUi() = LoginUi().apply { harness.send(FuncType.Init, params = "{}") }

    @After
    fun signOut() = FacebookStandIn.signOut()

    @Test
    fun autoLoginIsVerifiedByTheAccountServerAndLogsOut() {
        val ui = initedUi()
        // Answers accumulate, so from marks where await should start looking for the new
        // Login_login answer.
        var from = ui.answers("Login_login").size
        ui.call("Login_login", "{\"loginType\":\"facebook\"}")
        // without an account on the device the auto login fails, and the loading closes
        assertEquals(LoginCallback.CODE_FAILED, ui.await("Login_login", from).status)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)

        // A nanoTime-based id gives every run a new account id.
        FacebookStandIn.signIn("fb-${System.nanoTime()}", "fb-token")
        from = ui.answers("Login_login").size
        ui.call("Login_login", "{\"loginType\":\"facebook\"}")
        val answer = ui.await("Login_login", from)
        assertEquals(0, answer.status)
        assertTrue(JSONObject(answer.data).getString("dh_token").isNotEmpty())
        // After a Facebook login the account type reads third; logout clears it to empty.
        assertEquals("third", ui.get("Login_accountType"))

        // the login UI logs the account out
        assertEquals(0, ui.call("Login_logout").single().status)
        assertEquals("", ui.get("Login_accountType"))
    }

    @Test
    fun theLoginDialogsResultComesBackThroughTheActivity() {
        val ui = initedUi()
        // With showLogin the login starts an activity for a result with LoginManager's request
        // code.
        val login = "{\"loginType\":\"facebook\",\"showLogin\":\"true\"}"
        var from = ui.answers("Login_login").size
        ui.call("Login_login", login)
        var started = shadowOf(ui.activity).nextStartedActivityForResult
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, started.requestCode)
        shadowOf(ui.activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        // With no account signed in, the returned result is answered as cancelled.
        assertEquals(LoginCallback.CODE_CANCEL, ui.await("Login_login", from).status)

        FacebookStandIn.signIn("fb-${System.nanoTime()}", "fb-token")
        from = ui.answers("Login_login").size
        ui.call("Login_login", login)
        started = shadowOf(ui.activity).nextStartedActivityForResult
        shadowOf(ui.activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals(0, ui.await("Login_login", from).status)
    }

    @Test
    fun theLoginListShowsFacebook() {
        val ui = initedUi()
        // Login_login without params opens the login list, whose adapter must offer facebook.
        ui.call("Login_login")
        val ways = (ui.view<RecyclerView>("loginListRv").adapter as ThirdLoginReAdapter).list.map { it.loginPlat }
        assertTrue("facebook" in ways)
    }
}
