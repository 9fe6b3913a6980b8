/*
 * Robolectric tests that drive the login screens as a player would, through LoginUi: each test
 * builds a fresh LoginUi, sends script calls such as Login_login, taps and types by view id name,
 * then checks the callback answers, toasts, values kept by SpUtils and the accounts saved in the
 * email DAO. Network steps go to the local account server whose url LoginUi configures, so their
 * answers arrive later and are awaited by polling. LoginModule.instance, PgsPluginImpl.instance,
 * the DAO and the server outlive a single test, so tests use fresh emails from newEmail and count
 * answers and plugin logins from a baseline taken just before the step under check.
 */
package com.dh.usdk.ui.login

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dh.usdk.interactive.cocos.data
import com.dh.usdk.interactive.cocos.status
import com.dh.usdk.module.login.LoginModule
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.module.login.internal.uiboard.UiLifecycle
import com.dh.usdk.module.login.internal.utils.SpUtils
import com.dh.usdk.plugin.pgs.PgsPluginImpl
import com.dh.usdk.ui.login.LoginUi.Companion.newEmail
import com.dh.usdk.ui.login.common.db.Account
import com.dh.usdk.ui.login.email.internal.view.EmailLoginView
import com.dh.usdk.ui.login.email.EmailSurface
import com.dh.usdk.ui.login.utils.ResUtils
import com.dh.usdk.ui.login.view.loginlist.ThirdLoginReAdapter
import com.dh.usdk.ui.login.viewcontainer.manager.ViewGroupManager
import com.solrolix.js.gp.R
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {
    /**
     * What the password input shows when a saved account is filled in rather than a typed
     * password.
     */
    private val placeholder = "***************"
    /**
     * A getter, so each use goes through EmailSurface.getInstance() at that moment instead of
     * holding one DAO.
     */
    private val dao get() = EmailSurface.getInstance().accountDao

    /**
     * Expected messages come from the string resources by name, so the checks follow the resources
     * rather than fixed texts.
     */
    private fun LoginUi.str(name: String) = ResUtils.getResString(activity, name)

    /**
     * Gives an empty string when no toast has been shown, so the equality and startsWith checks
     * fail instead of throwing.
     */
    private fun toast(): String = ShadowToast.getTextOfLatestToast()?.toString() ?: ""

    @Test
    fun loginOpensTheEntranceWhoseWaysLeadOn() {
        val ui = LoginUi()
        // a fresh start: no login has picked the login UI yet
        LoginModule.instance.loginPlugin = null
        // Registering pgs before the call is what puts a pgs entry among the ways checked below.
        LoginModule.instance.uploadPlugin("pgs", "1")
        // The call only opens the entrance; its answer comes later, here as the cancel sent when
        // the entrance is closed.
        assertEquals(emptyList<JSONObject>(), ui.call("Login_login"))
        assertEquals(View.GONE, ui.view<View>("backIv").visibility)
        // The ways are read from the adapter's items, in their order, not from the row views.
        val ways = (ui.view<RecyclerView>("loginListRv").adapter as ThirdLoginReAdapter).list.map { it.loginPlat }
        assertEquals("email", ways.first())
        assertTrue("pgs" in ways)
        ui.tapWay("email")
        assertTrue(ui.shows("accountSil"))
        // back closes the top screen only
        ui.activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // After back the email screen is gone while the entrance under it stays.
        assertFalse(ui.shows("accountSil"))
        assertTrue(ui.shows("loginListRv"))
        ui.tap("closeIv")
        // Closing the entrance answers the pending call once, with CODE_CANCEL.
        assertEquals(listOf(LoginCallback.CODE_CANCEL), ui.answers("Login_login").map { it.status })
        // The entrance was closed above, so it is opened again before picking pgs.
        ui.call("Login_login")
        // The plugin instance is shared and keeps logins from earlier tests, so the count is
        // compared with this baseline.
        val before = PgsPluginImpl.instance.logins.size
        ui.tapWay("pgs")
        assertEquals(before + 1, PgsPluginImpl.instance.logins.size)
        // destroying a group takes its screens off
        ViewGroupManager.instance.start(ui.activity, EmailLoginView::class.java, group = "email")
        assertTrue(ui.shows("accountSil"))
        ViewGroupManager.instance.destroy("email")
        assertFalse(ui.shows("accountSil"))
    }

    @Test
    fun emailLoginSendsEmailAndPassword() {
        val ui = LoginUi()
        val email = newEmail()
        ui.register(email, "secret123")
        ui.call("Login_login")
        ui.tapWay("email")
        ui.type("accountSil", email)
        // An empty password is refused with the password-empty message from the resources.
        ui.type("passwordIl", "")
        ui.tap("submitTv")
        assertEquals(ui.str("dhu_overseas_login_email_password_empty"), toast())
        ui.type("passwordIl", "wrong1234")
        ui.tap("submitTv")
        // The server's answer comes back asynchronously, so waitFor idles and polls (up to 250
        // rounds of 20 ms); the toast carries the server's msg.
        ui.waitFor { toast().startsWith("wrong password") }
        assertTrue(ui.shows("accountSil"))
        // register already left one Login_login answer, so from points past it to the answer of
        // this submit.
        val from = ui.answers("Login_login").size
        ui.type("passwordIl", "secret123")
        ui.tap("submitTv")
        val answer = ui.await("Login_login", from)
        assertEquals(0, answer.status)
        // The answer data is JSON text; its dh_token must match the token kept by SpUtils and the
        // DAO row for this email.
        val token = JSONObject(answer.data).getString("dh_token")
        assertEquals(token, SpUtils.getSpDhToken(ui.activity))
        assertEquals(email, SpUtils.getSpPlayerName(ui.activity))
        assertEquals(token, dao.allAccounts.first { it.loginAccount == email }.token)
        assertFalse(ui.shows("accountSil"))
    }

    @Test
    fun fastLoginGoesByTokenAndARejectedTokenDropsTheAccount() {
        val ui = LoginUi()
        val email = newEmail()
        ui.register(email, "secret123")
        ui.call("Login_login")
        ui.tapWay("email")
        // Reopening shows the last account with the placeholder, and submitting without typing
        // logs in by its token.
        assertEquals(email, ui.text("accountSil"))
        assertEquals(placeholder, ui.text("passwordIl"))
        val from = ui.answers("Login_login").size
        ui.tap("submitTv")
        assertEquals(0, ui.await("Login_login", from).status)

        val stale = newEmail()
        // An account whose token the server never issued, set 1000 ms ahead of now, later than the
        // account just logged in; the next assertions expect the screen to show this one.
        dao.saveOrUpdateAccount(Account(stale, "stale-token", "dh0", System.currentTimeMillis() + 1000, "", 0))
        ui.call("Login_login")
        ui.tapWay("email")
        assertEquals(stale, ui.text("accountSil"))
        ui.tap("submitTv")
        // The server refuses the token, and the test waits until the account has left the DAO.
        ui.waitFor { dao.allAccounts.none { it.loginAccount == stale } }
        assertEquals(stale, ui.text("accountSil"))
        // The email stays in place while the password field is cleared for typing.
        assertEquals("", ui.text("passwordIl"))
    }

    @Test
    fun savedAccountsArePickedAndDeletedFromTheSelectList() {
        val ui = LoginUi()
        val a = Account(newEmail(), "token-a", "dh1", System.currentTimeMillis(), "", 0)
        // Its time is 1 ms after a's, so the two saved accounts differ in that field.
        val b = Account(newEmail(), "token-b", "dh2", System.currentTimeMillis() + 1, "", 0)
        dao.saveOrUpdateAccount(a)
        dao.saveOrUpdateAccount(b)
        ui.call("Login_login")
        ui.tapWay("email")
        // Child 1 of the account input opens a popup window whose list holds the saved accounts.
        ui.tap(ui.view<ViewGroup>("accountSil").getChildAt(1))
        val list = shadowOf(ui.activity.application).latestPopupWindow.contentView
            .findViewById<ListView>(ui.id("accountListLl"))
        // Finds an account's row by comparing adapter items with it, so no order of the list is
        // assumed.
        fun at(account: Account) = (0 until list.adapter.count).first { list.adapter.getItem(it) == account }
        list.performItemClick(null, at(a), 0)
        assertEquals(a.loginAccount, ui.text("accountSil"))
        assertEquals(placeholder, ui.text("passwordIl"))

        // A row is built for b and its delete icon clicked; the confirm dialog that follows needs
        // its positive button.
        list.adapter.getView(at(b), null, list).findViewById<View>(ui.id("delIv")).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogPositive).performClick()
        // Only b is removed; a is kept.
        assertTrue(dao.allAccounts.none { it.loginAccount == b.loginAccount })
        assertTrue(dao.allAccounts.any { it.loginAccount == a.loginAccount })
    }

    @Test
    fun registerChecksInOrderThenCreatesTheAccount() {
        val ui = LoginUi()
        val email = newEmail()
        ui.call("Login_login")
        ui.tapWay("email")
        ui.tap("registerTv")
        ui.tap("submitTv")
        assertEquals(ui.str("dhu_overseas_login_email_email_empty"), toast())
        ui.type("accountIl", email)
        ui.mailCode(email)
        // Right after the code's answer the button counts down from 59 s.
        assertEquals("59 s", ui.codeButton().text.toString())
        val code = ui.view<ViewGroup>("verCodeCil")
        // The text input must be laid out (width at least 1) and fit beside the button: for a 300
        // px row and a 100 px button its width must be 1 to 200.
        assertTrue(ui.input("verCodeCil").width in 1..code.width - ui.codeButton().width)
        // the countdown goes on after the input was off the screen for a while
        val parent = code.parent as ViewGroup
        val at = parent.indexOfChild(code)
        parent.removeView(code)
        parent.addView(code, at)
        // One second of main looper time moves the button from 59 s to 58 s although the row was
        // detached and added again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("58 s", ui.codeButton().text.toString())
        ui.tap("submitTv")
        assertEquals(ui.str("dhu_overseas_login_email_password_empty"), toast())
        ui.type("passwordIl", "abc12345")
        ui.type("passwordRpIl", "abc12346")
        ui.tap("submitTv")
        // The mismatch is reported before the format: abc12345 and abc12346 differ in the last
        // character.
        assertEquals(ui.str("dhu_overseas_login_email_password_not_equal"), toast())
        ui.type("passwordIl", "abc1234")
        ui.type("passwordRpIl", "abc1234")
        ui.tap("submitTv")
        // abc1234 (seven characters) is refused by format while abc12345 (eight) passes next.
        assertEquals(ui.str("dhu_overseas_login_email_pwd_format_error_toast"), toast())
        ui.type("passwordIl", "abc12345")
        ui.type("passwordRpIl", "abc12345")
        val from = ui.answers("Login_login").size
        ui.tap("submitTv")
        assertEquals(0, ui.await("Login_login", from).status)
        assertEquals(email, dao.firstAccount?.loginAccount)
    }

    @Test
    fun resetPasswordLogsInWithTheNewOneOnly() {
        val ui = LoginUi()
        val email = newEmail()
        ui.register(email, "oldpass123")
        ui.call("Login_login")
        ui.tapWay("email")
        ui.tap("resetTv")
        // The reset screen comes filled with the email of the saved account.
        assertEquals(email, ui.text("accountIl"))
        ui.mailCode(email)
        ui.type("passwordIl", "newpass123")
        ui.type("passwordRpIl", "newpass123")
        var from = ui.answers("Login_login").size
        ui.tap("submitTv")
        // A successful reset answers Login_login with status 0, logging in with the new password.
        assertEquals(0, ui.await("Login_login", from).status)

        ui.call("Login_login")
        ui.tapWay("email")
        // After the reset the old password gets the wrong-password toast.
        ui.type("passwordIl", "oldpass123")
        ui.tap("submitTv")
        ui.waitFor { toast().startsWith("wrong password") }
        from = ui.answers("Login_login").size
        ui.type("passwordIl", "newpass123")
        ui.tap("submitTv")
        assertEquals(0, ui.await("Login_login", from).status)
    }

    @Test
    fun thirdLoginIsVerifiedAndBindsAnEmail() {
        val ui = LoginUi()
        ui.call("Login_login")
        var from = ui.answers("Login_login").size
        // An empty third-party token is refused by the server's verify step, so the answer's
        // status is not 0.
        LoginCallback.loginSuccessWithVerify("facebook", null, "fb-user", "")
        assertNotEquals(0, ui.await("Login_login", from).status)
        from = ui.answers("Login_login").size
        // A user id unique to this run makes a new third-party account without an email, which
        // reports type third and needing a bind.
        LoginCallback.loginSuccessWithVerify("facebook", null, "fb-${System.nanoTime()}", "fb-token")
        assertEquals(0, ui.await("Login_login", from).status)
        assertEquals("third", ui.get("Login_accountType"))
        assertEquals("true", ui.get("Login_accountNeedBind"))

        ui.call("Login_thirdBind")
        val email = newEmail()
        ui.type("accountIl", email)
        ui.mailCode(email)
        ui.type("passwordIl", "bindpass1")
        ui.type("passwordRpIl", "bindpass1")
        ui.tap("submitTv")
        // The harness is fresh in each LoginUi, so the first Login_thirdBind answer of this test
        // is at index 0.
        assertEquals(0, ui.await("Login_thirdBind", 0).status)
        assertEquals("email", ui.get("Login_accountType"))
        assertEquals("false", ui.get("Login_accountNeedBind"))

        ui.call("Login_thirdBind")
        ui.tap("closeIv")
        // Closing the bind screen answers the latest Login_thirdBind call with CODE_CANCEL.
        assertEquals(LoginCallback.CODE_CANCEL, ui.answers("Login_thirdBind").last().status)
    }

    @Test
    fun selectAccountMasksNamesAndReportsTheChoice() {
        val ui = LoginUi()
        LoginModule.instance.uploadPlugin("pgs", "1")
        ui.call("Login_login")
        val result = JSONObject().put("code", 0).put("dh_token", "tok-dh").put("dh_account", "dh7")
            .put("extend_data", JSONObject().put("nick", "abcdefghijklmnopqrst").put("pgs_name", ""))
        // Shows a choice between the dh account named by nick and the pgs account named by the
        // player name.
        UiLifecycle.getInstance().selectAccount("tok-dh", "pgs-1", "pgs-tok", "PlayerOfTheGames1234", result)
        // For these 20-character names the shown text keeps the first six and last six characters
        // with six stars between: abcdef + ****** + opqrst.
        assertEquals("abcdef******opqrst", ui.view<TextView>("accountDh").text.toString())
        assertEquals("Player******es1234", ui.view<TextView>("accountPgs").text.toString())
        val from = ui.answers("Login_login").size
        ui.tap("accountDh")
        val answer = ui.await("Login_login", from)
        assertEquals(0, answer.status)
        // The chosen answer passes the whole result on unchanged as data.
        assertEquals(result.toString(), answer.data)
        assertEquals("tok-dh", SpUtils.getSpDhToken(ui.activity))
        assertEquals("abcdefghijklmnopqrst", SpUtils.getSpPlayerName(ui.activity))
        assertFalse(ui.shows("accountDh"))

        // The choice screen closed after the first pick, so it is shown again to try the pgs side.
        UiLifecycle.getInstance().selectAccount("tok-dh", "pgs-1", "pgs-tok", "PlayerOfTheGames1234", result)
        val before = PgsPluginImpl.instance.logins.size
        ui.tap("accountPgs")
        assertEquals(before + 1, PgsPluginImpl.instance.logins.size)
    }

    @Test
    fun exitDialogShowsBeforeAnyLoginAndLogoutFollowsTheEmailLogin() {
        val ui = LoginUi()
        // a fresh start: no login has picked the login UI yet
        LoginModule.instance.loginPlugin = null
        ui.call("Login_showExitDialog")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogNegative).performClick()
        // Runs the posted work of the click before the answers are read.
        ui.harness.idle()
        // Declining the exit dialog sends no answer at all.
        assertTrue(ui.answers("Login_showExitDialog").isEmpty())
        ui.call("Login_showExitDialog")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogPositive).performClick()
        ui.harness.idle()
        assertEquals(0, ui.answers("Login_showExitDialog").single().status)

        ui.register(newEmail(), "secret123")
        assertEquals("email", ui.get("Login_accountType"))
        assertEquals("false", ui.get("Login_accountNeedBind"))
        // Logout answers at once within the call, with status 0, then the token and account type
        // read as empty.
        assertEquals(0, ui.call("Login_logout").single().status)
        assertEquals("", SpUtils.getSpDhToken(ui.activity))
        assertEquals("", ui.get("Login_accountType"))
    }
}
