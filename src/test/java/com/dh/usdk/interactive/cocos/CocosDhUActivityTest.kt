/*
 * Drives the game activity through ScriptHarness, which sends each script call over the Cocos
 * bridge and collects the answers, and checks what the activity does with them. The tests cover
 * the Init answer, device and Utils values, kept role and config data, and the routing of module
 * calls. They also cover how lifecycle events, activity results and keys reach LifecycleObserver
 * instances by priority. Role, parameter and lifecycle state live in shared objects such as
 * UsdkInfoManager.instance, ParameterManager and LifecycleManager.instance, so values set by one
 * call are read back after later ones.
 */
package com.dh.usdk.interactive.cocos

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.KeyEvent
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.internal.ParameterManager
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.login.LoginModule
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CocosDhUActivityTest {

    @Test
    fun initIsAnsweredOnceAndASecondInitAtOnce() {
        val harness = ScriptHarness()
        val first = harness.send(FuncType.Init, params = "{}", callback = "onInit")
        assertEquals(1, first.size)
        assertEquals("onInit", first[0].getString("method"))
        assertEquals(0, first[0].status)
        // A second Init gets its own callback at once, with empty data.
        val second = harness.send(FuncType.Init, params = "{}", callback = "onInit2")
        assertEquals(listOf("onInit2"), second.map { it.getString("method") })
        assertEquals("", second[0].data)
    }

    @Test
    fun deviceInfoAnswersTheDeviceAndOpensTheLogReports() {
        val harness = ScriptHarness()
        harness.send(FuncType.CreateRole, params = "{\"roleId\":\"r0\"}")
        // Before DeviceInfo has been asked for, createRole sends no SdkLogReport; answering
        // DeviceInfo is what lets later calls report, as the second createRole shows.
        assertTrue(harness.answers.none { it.getString("method") == CocosDhUActivity.SdkLogReport })

        val info = JSONObject(harness.send(FuncType.DeviceInfo)[0].data)
        assertEquals("com.solrolix.js.gp", info.getString("package_name"))
        assertEquals(Build.VERSION.RELEASE, info.getString("os"))
        assertEquals("1.0.0", info.getString("app_version"))

        harness.send(FuncType.CreateRole, params = "{\"roleId\":\"r1\"}")
        val report = harness.answers.last { it.getString("method") == CocosDhUActivity.SdkLogReport }
        assertEquals("createRole", JSONObject(report.data).getString("func_name"))
    }

    @Test
    fun utilsCallsAnswerTheDevicesValues() {
        val harness = ScriptHarness()
        // Each Utils value is asked for with CallFunc, its name prefixed with Utils_, and read
        // from the data of the first answer.
        fun call(name: String, params: String = "") = harness.send(FuncType.CallFunc, "Utils_$name", params)[0].data
        assertEquals(Build.VERSION.RELEASE, call("getOS"))
        // numbers are answered as text
        assertEquals(DeviceUtilForCocos.getNetworkType().toString(), call("getNetworkType"))
        // The params text goes to getTotalSpace as its argument, and the number comes back as
        // text.
        assertEquals(DeviceUtilForCocos.getTotalSpace("internal").toString(), call("getTotalSpace", "internal"))
        assertEquals("com.solrolix.js.gp", call("getPackName"))
        assertEquals(Build.MODEL, call("getDeviceModel"))
        assertEquals(java.util.Locale.getDefault().toLanguageTag(), call("getSystemLanguage"))

        // Setting the clipboard and then reading it checks the round trip through the device
        // clipboard.
        harness.send(FuncType.CallFuncWithCallback, "Utils_setContentToClipboard", "copied text")
        assertEquals("copied text", call("getContentFromClipboard"))
    }

    @Test
    fun roleDataServerAddressesAndInitDataAreKept() {
        val harness = ScriptHarness()
        // Each of the three role calls answers its callback and overwrites roleInfo's level, so
        // after LevelUp it reads 3.
        for ((type, level) in listOf(FuncType.CreateRole to 1, FuncType.EnterGame to 2, FuncType.LevelUp to 3)) {
            val answers = harness.send(type, params = "{\"accountId\":\"acc\",\"level\":$level}", callback = "onRole")
            assertEquals(listOf("onRole"), answers.map { it.getString("method") })
            assertEquals(level, UsdkInfoManager.instance.roleInfo["level"])
        }
        // accountId was sent with every role call and stays in roleInfo.
        assertEquals("acc", UsdkInfoManager.instance.roleInfo["accountId"])

        harness.send(FuncType.SetConfigUrl, params = "{\"login_url\":\"http://127.0.0.1:1\"}")
        assertEquals("http://127.0.0.1:1", ParameterManager.getData("login_url"))

        // UpdateInitData merges into the data kept at Init: channel goes from a to b while lang
        // stays en.
        harness.send(FuncType.Init, params = "{\"lang\":\"en\",\"channel\":\"a\"}")
        harness.send(FuncType.UpdateInitData, params = "{\"channel\":\"b\"}")
        val initData = ParameterManager.getData("init_data") as JSONObject
        assertEquals("en", initData.getString("lang"))
        assertEquals("b", initData.getString("channel"))
    }

    @Test
    fun moduleCallsReachTheirModules() {
        val harness = ScriptHarness()
        // Module calls are named Module_func; Login_logout answers once with status 0.
        val logout = harness.send(FuncType.CallFuncWithCallback, "Login_logout", callback = "onLogout")
        assertEquals(0, logout.single().status)
        // an unknown login type closes the loading and answers nothing
        assertEquals(emptyList<JSONObject>(),
            harness.send(FuncType.CallFuncWithCallback, "Login_login", "{\"loginType\":\"nosuch\"}"))
        // An unknown module still answers its callback, with a nonzero status.
        val unknown = harness.send(FuncType.CallFuncWithCallback, "Nosuch_func", callback = "onNo").single()
        assertTrue(unknown.status != 0)
        assertTrue(LoginModule.instance.callFunc("nosuch", null).isNullOrEmpty())
        // a call without a type, or of an unknown one, is not answered, and the bridge goes on
        assertEquals(emptyList<JSONObject>(), harness.send("""{"funcName":"Utils_getOS","callbackFuncName":"cb"}"""))
        assertEquals(emptyList<JSONObject>(), harness.send("""{"type":42,"funcName":"Utils_getOS","callbackFuncName":"cb"}"""))
        assertEquals(Build.VERSION.RELEASE, harness.send(FuncType.CallFunc, "Utils_getOS").single().data)
    }

    @Test
    fun lifecycleKeysAndResultsReachTheObserversInPriorityOrder() {
        val heard = mutableListOf<String>()
        // Records each lifecycle event under its name. onKeyDown consumes only consumedKey, and -1
        // matches no key code, so the low observer consumes nothing.
        class Recorder(val name: String, val priority: Int, val consumedKey: Int) : LifecycleObserver() {
            override fun getGameLifecyclePriority() = priority
            override fun onPause() { heard.add("$name pause") }
            override fun onNewIntent(intent: Intent?) { heard.add("$name intent") }
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) { heard.add("$name result $requestCode") }
            override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
                heard.add("$name permission $requestCode")
            }
            override fun onBackPressed() { heard.add("$name back") }
            override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
                heard.add("$name key $keyCode")
                return keyCode == consumedKey
            }
        }
        // Both are registered on the shared manager before the activity is built, so they hear its
        // whole lifecycle; priority 100 is served before -100.
        LifecycleManager.instance.registerObserver(Recorder("low", -100, -1))
        LifecycleManager.instance.registerObserver(Recorder("high", 100, KeyEvent.KEYCODE_VOLUME_UP))

        // The dh_message_openFlag extra on the launch intent makes nativeActivityStartFlag report
        // 1; the plain launch at the end reports 0.
        val launch = Intent().putExtra("dh_message_openFlag", "push")
        val harness = ScriptHarness(launch)
        assertEquals(1, DeviceUtilForCocos.nativeActivityStartFlag())
        val activity: Activity = harness.activity
        harness.controller.pause()
        harness.controller.newIntent(Intent())
        val request = Intent("pick")
        // Starting for a result and then feeding the result back through the shadow delivers
        // onActivityResult with request code 3 to both observers.
        activity.startActivityForResult(request, 3)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent())
        activity.onRequestPermissionsResult(7, arrayOf("p"), intArrayOf(0))
        activity.onBackPressed()
        // onKeyDown returns true because the high observer consumed this key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))

        val ours = heard.filter { it.startsWith("high") || it.startsWith("low") }
        // Pause and new intent arrive high before low, in the order they were sent.
        assertEquals(listOf("high pause", "low pause", "high intent", "low intent"), ours.take(4))
        assertTrue(ours.containsAll(listOf("high permission 7", "low permission 7", "high back", "low back")))
        assertTrue(ours.indexOf("high back") < ours.indexOf("low back"))
        // the high observer consumed its key, so the low one never heard it
        assertEquals(listOf("high key ${KeyEvent.KEYCODE_VOLUME_UP}"), ours.filter { it.contains("key") })
        assertEquals(listOf("high result 3", "low result 3"), ours.filter { it.contains(" result ") })

        ScriptHarness()
        assertEquals(0, DeviceUtilForCocos.nativeActivityStartFlag())
    }
}
