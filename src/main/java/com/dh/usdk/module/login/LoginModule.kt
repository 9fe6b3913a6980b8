/*
 * Routes login, logout, exit and generic plugin calls between the loaded login plugins and the
 * login UI plugin held by UiLifecycle. uploadPlugin sorts each plugin: one that reports
 * isLoginByType goes into needLoginTypePlugins under its name, and any other becomes loginPlugin,
 * with the latest such upload winning. callFuncWithCallback runs the login flow and records the
 * chosen plugin in currentLoginPlugin. Logout and callFunc routing then read that field, so a
 * login must have run before logout can reach a plugin. Names that callFuncWithCallback does not
 * handle itself are passed to callFunc.
 */
package com.dh.usdk.module.login

import android.text.TextUtils
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.CodeUtils
import com.dh.ulibrary.common.utils.getResString
import com.dh.ulibrary.common.view.BaseDialog
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.BaseModule
import com.dh.usdk.core.internal.interfaces.callback.IInternalCallback
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.module.login.internal.constants.FieldName
import com.dh.usdk.module.login.internal.interfaces.module.ILoginTemplate
import com.dh.usdk.module.login.internal.uiboard.UiLifecycle
import org.json.JSONException
import org.json.JSONObject

class LoginModule : BaseModule() {
    /**
     * 有登陆界面的登陆插件
     */
    var loginPlugin: ILoginTemplate? = null

    /**
     * 有登录界面的插件名
     */
    var loginPluginName: String? = null

    /**
     * 无登陆界面，登陆类型的插件
     */
    private val needLoginTypePlugins = mutableMapOf<String, ILoginTemplate>()

    /**
     * 当前选择的插件
     */
    var currentLoginPlugin: ILoginTemplate? = null

    /**
     * A single shared instance is built through the nested Holder object and exposed to Java as a
     * static field.
     */
    companion object {
        @JvmStatic
        val instance: LoginModule = Holder.holder
    }

    private object Holder {
        val holder = LoginModule()
    }

    override fun uploadPlugin(pluginName: String, pluginId: String) {
        val plugin = UsdkClassLoader.invokePlugin(pluginName) as ILoginTemplate?
        plugin?.run {
            setPluginName(pluginName)
            // Typed plugins are keyed by the upload name, so a loginType in params must equal that
            // name to find the plugin. A repeated name replaces the earlier entry.
            if (this.isLoginByType) {
                needLoginTypePlugins[pluginName] = this
            } else {
                this@LoginModule.loginPlugin = this
                this@LoginModule.loginPluginName = pluginName
            }
        }
    }

    override fun callFunc(funcName: String?, params: String?): String? {
        if (funcName == null) {
            return ""
        }
        // These three names are answered from module state and never forwarded to a plugin.
        when (funcName) {
            "hasExitDialog" -> {
                if (loginPlugin == null) {
                    return "false"
                }
                return loginPlugin!!.hasExitWindow().toString()
            }

            "accountType" -> {
                // The result is "third" when UiLifecycle has no login plugin. Otherwise it is that
                // plugin's accountType, which may itself be null.
                return if (UiLifecycle.getInstance().getLoginPlugin() == null) "third" else UiLifecycle.getInstance().getLoginPlugin()?.accountType
            }

            "accountNeedBind" -> {
                return UiLifecycle.getInstance().isAccountNeedBind()
            }

        }
        // Routing order is: a loginType in params goes to that typed plugin; otherwise
        // currentLoginPlugin; otherwise every typed plugin and then loginPlugin. Malformed or null
        // params throw JSONException here, which skips only the typed route.
        try {
            val paramsJson = JSONObject(params.orEmpty())
            // optString gives an empty string when the key is missing, so a missing loginType
            // falls through to the other routes below.
            val loginType = paramsJson.optString(FieldName.LOGIN_TYPE)
            if (!TextUtils.isEmpty(loginType)) {
                // 多插件支持
                paramsJson.remove(FieldName.LOGIN_TYPE)
                val plugin = needLoginTypePlugins[loginType]
                if (plugin == null) {
                    LogUtils.e("can not find login type $loginType")
                    return ""
                }
                // 函数参数获取，无法解析为键值对时整体作为 params 传入
                val paramsMap = params?.let { CodeUtils.json2MapSafety(it) }
                // When the conversion gives null or an empty map, the whole string is wrapped
                // under one key. For example, "{}" reaches the plugin as {"params": "{}"}, while
                // {"loginType":"x","a":"1"} passes as its own keys.
                val funcParams = if (paramsMap == null || paramsMap.isEmpty()) hashMapOf("params" to params) else paramsMap
                return UsdkClassLoader.invokeFuncByObj(plugin, funcName, funcParams) as String?
            }
        } catch (e: JSONException) {
            LogUtils.d("params is null")
        }
        if (currentLoginPlugin != null) {
            val paramsMap = params?.let { CodeUtils.json2MapSafety(it) }
            val funcParams = if (paramsMap == null || paramsMap.isEmpty()) hashMapOf("params" to params) else paramsMap
            return UsdkClassLoader.invokeFuncByObj(
                    currentLoginPlugin!!,
                    funcName,
                    funcParams
            ) as String?
        }
        // Every typed plugin receives the call, but their results are discarded. The returned
        // value comes only from loginPlugin below.
        for (typePlugin in needLoginTypePlugins){
            val paramsMap = params?.let { CodeUtils.json2MapSafety(it) }
            val funcParams = if (paramsMap == null || paramsMap.isEmpty()) hashMapOf("params" to params) else paramsMap
            UsdkClassLoader.invokeFuncByObj(
                typePlugin.value,
                funcName,
                funcParams
            )
        }
        // An empty string means no route was left to take.
        if (loginPlugin == null) {
            return ""
        }
        val paramsMap = params?.let { CodeUtils.json2MapSafety(it) }
        val funcParams = if (paramsMap == null || paramsMap.isEmpty()) hashMapOf("params" to params) else paramsMap
        return UsdkClassLoader.invokeFuncByObj(loginPlugin!!, funcName, funcParams) as String?
    }

    override fun callFuncWithCallback(funcName: String?, params: String?) {
        LogUtils.d("LoginModule callFuncWithCallback funcName is $funcName, params is $params")
        if (TextUtils.isEmpty(funcName)) {
            LogUtils.e("funcName is null")
            return
        }
        when (funcName) {

            "login" -> {
                // TextUtils.isEmpty treats null and "" alike, so both start a login without a
                // login type.
                if (TextUtils.isEmpty(params)) {
                    // 使用当前插件登陆
                    // The login UI serves when no plugin was uploaded.
                    if (loginPlugin == null) loginPlugin = UiLifecycle.getInstance().getLoginPlugin() as ILoginTemplate?
                    val findLogin = findLoginPluginExist(loginPlugin)
                    // On false, findLoginPluginExist has already sent loginFailed. The UI plugin
                    // is fetched again and logs in only if it is present.
                    if (findLogin) {
                        loginPlugin?.login()
                    } else {
                        //主动拉去登录界面
                        loginPlugin = UiLifecycle.getInstance().getLoginPlugin() as ILoginTemplate?
                        loginPlugin?.login()
                    }
                    // The plugin that logs in is the one that later logs out.
                    currentLoginPlugin = loginPlugin
                    // The login UI start runs on both branches, even when no plugin was found.
                    UiLifecycle.getInstance().loginStartUI()
                } else {
                    //需要登录的帐号分类
                    try {
                        val paramsJson = JSONObject(params)
                        val loginType = paramsJson.optString(FieldName.LOGIN_TYPE)
                        // The loading indicator starts before the plugin lookup. The unknown-type
                        // branch below closes it before returning.
                        UiLifecycle.getInstance().loadingStart()
                        if (TextUtils.isEmpty(loginType)) {
                            // 使用当前插件登陆
                            if (loginPlugin == null){
                                loginPlugin = UiLifecycle.getInstance().getLoginPlugin() as ILoginTemplate?
                            }
                            // With no login type, this may set currentLoginPlugin to null. The
                            // existence check below then reports the failure.
                            currentLoginPlugin = loginPlugin
                        }else{
                            // The type key is removed before login receives paramsJson.toString(),
                            // unlike the callFunc route, which keeps it.
                            paramsJson.remove(FieldName.LOGIN_TYPE)
                            val plugin = needLoginTypePlugins[loginType]
                            if (plugin == null) {
                                //直接关闭界面
                                UiLifecycle.getInstance().loadingClose("")
                                LogUtils.e("can not find login type $loginType")
                                return
                            }
                            // The typed plugin becomes current before login is called, so a later
                            // logout is routed by it.
                            currentLoginPlugin = plugin
                        }
                        if (findLoginPluginExist(currentLoginPlugin)) {
                            currentLoginPlugin?.login(paramsJson.toString())
                            UiLifecycle.getInstance().loginStartUI()
                        }
                    } catch (e: JSONException) {
                        // Malformed params fail the login.
                        LogUtils.e("func $funcName ")
                        LoginCallback.loginFailed(msg = "params is not json")
                    }
                }
            }
            "logout" -> {
                // With no current plugin, the logout is still reported as a success, so the
                // caller's logout flow can finish.
                if (currentLoginPlugin == null) {
                    LogUtils.w("currentLoginPlugin is null")
                    LoginCallback.logoutSuccess("currentLoginPlugin is null")
                    return
                }
                // The current plugin logs out only when it is the UI plugin or the UI is binding.
                // In every other case the UI plugin, if any, gets the logout call instead.
                if (currentLoginPlugin == UiLifecycle.getInstance().getLoginPlugin() || UiLifecycle.getInstance().isBinding()) {
                    currentLoginPlugin?.logout()
                } else {
                    UiLifecycle.getInstance().getLoginPlugin()?.logout()
                }
            }
            "thirdBind" -> {
                //绑定
                UiLifecycle.getInstance().thirdBind(params)
            }
            "exitSuccess" -> {
                //用户真的退出啦~~切记切记~~必须执行
                UsdkInfoManager.getInstance().gameActivity?.get()?.finishAffinity()
                // finishAffinity closes the game activity's task, and then System.exit ends the
                // process, so nothing after this line runs.
                System.exit(0)
            }
            "showExitDialog" -> {
                if (loginPlugin == null) loginPlugin = UiLifecycle.getInstance().getLoginPlugin() as ILoginTemplate?
                if (loginPlugin == null) {
                    // Without a login plugin or login UI, the exit is reported as successful at once.
                    LoginCallback.exitSuccess("no login plugin")
                    return
                }
                // A plugin without its own exit window gets the SDK dialog below. A plugin with
                // one handles the exit itself through exit().
                if (!loginPlugin!!.hasExitWindow()) {
                    //返回弹出窗口
                    val exitDialog = BaseDialog(UsdkInfoManager.getInstance().activity)
                    exitDialog.setMessage(
                            "dhu_login_exit_content".getResString(
                                    UsdkInfoManager.getInstance().activity
                            )
                    )
                    exitDialog.setNegative(
                            "dhu_login_exit_cancel".getResString(
                                    UsdkInfoManager.getInstance().activity
                            )
                    )
                    exitDialog.setPositive(
                            "dhu_login_exit_ensure".getResString(
                                    UsdkInfoManager.getInstance().activity
                            )
                    )
                    exitDialog.setTitle(
                            "dhu_login_exit_title".getResString(
                                    UsdkInfoManager.getInstance().activity
                            )
                    )
                    // Back press and the negative button only close the dialog and send no
                    // callback. Only the positive button reports exitSuccess.
                    exitDialog.setBackCancelAble(true)
                    exitDialog.setShowClose(false)
                    exitDialog.setDialogListener(object : BaseDialog.DialogListener {
                        override fun onPositive() {
                            exitDialog.dismiss()
                            LoginCallback.exitSuccess("")
                        }

                        override fun onNegative() {
                            exitDialog.dismiss()
                        }
                    })
                    exitDialog.show()
                } else {
                    loginPlugin?.exit()
                }
            }

            else -> {
                // Any other name is routed through callFunc, and its return value is dropped here.
                callFunc(funcName, params)
            }
        }
    }

    /**
     * 判断登陆插件是否存在
     *
     * @param loginTemplate 登陆插件
     */
    private fun findLoginPluginExist(loginTemplate: ILoginTemplate?): Boolean {
        // This also fires loginFailed(-100) when it returns false (no plugin and no login UI), so
        // callers must not report the failure again.
        return if (loginTemplate == null) {
            // The code -100 marks that neither a plugin nor a login UI was available.
            LoginCallback.loginFailed(-100, "do not find plugin")
            false
        } else {
            true
        }
    }

    /**
     * Internal calls are not handled by this module and always return an empty string.
     */
    override fun callInternalFuncName(funcName: String, params: String): String {
        return ""
    }

    override fun callInternalFuncNameWithCallback(
            funcName: String,
            params: String,
            callback: IInternalCallback?
    ) {}

    /**
     * 类型登陆是否支持
     * @param pluginName String
     * @return Boolean
     */
    fun isLoginMethodExist(pluginName: String): Boolean {
        // Only names uploaded as typed plugins count. The name of the untyped loginPlugin returns
        // false.
        return needLoginTypePlugins[pluginName] != null
    }

}
