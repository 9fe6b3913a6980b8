/*
 * Shows a choice between two accounts after a login check: the account described by the bundle's
 * login message and the PGS player. The message is parsed with Gson into LoginNetResultEntity, a
 * display name is picked from its fields or the saved name, and both names are masked by
 * showPlayerName. Choosing the first row saves the name and token and hands back the stored login
 * result; choosing PGS starts a new login of type pgs. Either choice closes the login UI, and the
 * shared clicked flag lets only the first choice act.
 */
package com.dh.usdk.ui.login.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.usdk.core.internal.ListenerNotifier
import com.dh.usdk.core.internal.USdkSurface
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.module.login.internal.constants.FieldName
import com.dh.usdk.module.login.internal.entity.ExtendDataEntity
import com.dh.usdk.module.login.internal.entity.LoginNetResultEntity
import com.dh.usdk.module.login.internal.utils.SpUtils
import com.google.gson.Gson
import com.dh.usdk.ui.login.manager.LoginInterface
import com.dh.usdk.ui.login.manager.R
import com.dh.usdk.ui.login.utils.DrawableUtils
import com.dh.usdk.ui.login.utils.ResUtils
import com.dh.usdk.ui.login.viewcontainer.ViewContainer
import org.json.JSONObject

class SelectAccountView(context: Activity) : ViewContainer(context) {

    /**
     * Shared by both rows and never reset here, so once either row is tapped, further taps on
     * either row do nothing.
     */
    private var clicked = false

    private lateinit var accountDh: TextView
    private lateinit var accountPgs: TextView

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        addRootView(
            LayoutInflater.from(mActivity)
                .inflate(
                    ResUtils.getResId(
                        mActivity,
                        "layout",
                        "dhusdk_login_overseas_select_account"
                    ),
                    null,
                    false
                ) as ViewGroup
        )
        initView()
    }

    private fun initView() {
        // Errors while setting this title are only printed, so setup carries on without it.
        try {
            findViewById<TextView>(ResUtils.getResId(mActivity, "id", "loginTitleTV")).text =
                LanguageManager.getInstance().getString("oversea_login_ways")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val layout = findViewById<LinearLayout>(R.id.rootViewLL)
        val stroke = mActivity.resources
            .getDimensionPixelSize(R.dimen.dhusdk_login_overseas_background_stroke)
        val resId = ResUtils.getResId(mActivity, "drawable", "dhusdk_login_overseas_alertlandbg")
        // The nine-patch background is applied only when the drawable lookup gives a non-zero id,
        // and the same stroke size is passed for both values.
        if (resId != 0) {
            layout.background = DrawableUtils.getNineDrawable(
                mActivity, resId, stroke.toFloat(), stroke.toFloat()
            )
        }

        titleButtons()

        accountDh = findViewById(ResUtils.getResId(mActivity, "id", "accountDh"))
        accountPgs = findViewById(ResUtils.getResId(mActivity, "id", "accountPgs"))

        //登录结果信息
        val loginMsg = mBundle?.getString("PGS_CHECK_LOGIN_MSG")
        val playerId = mBundle?.getString("PGS_PLAYER_ID")

        //登录结果实体
        val loginResultEntity = loginMsg?.let {
            // With no login message, the entity, its extend_data and the token all stay null.
            Gson().fromJson(loginMsg, LoginNetResultEntity::class.java)
        }

        //扩展参数
        val extendDataEntity: ExtendDataEntity? = loginResultEntity?.extend_data

        //dhToken
        val dhToken: String? = loginResultEntity?.dh_token

        //1.拿到玩家昵称 加密打码展示
        //extend_data.nick
        //extend_data.pgs_name
        //缓存.nick
        //dh_account
        var accountName: String = extendDataEntity?.let {
            var pn: String = it.nick
            if (pn.isEmpty()) {
                pn = it.pgs_name
            }
            if (pn.isEmpty()) {
                pn = SpUtils.getSpPlayerName(UsdkInfoManager.getInstance().activity)
            }
            pn
        } ?: SpUtils.getSpPlayerName(UsdkInfoManager.getInstance().activity)
        if (accountName.isEmpty()) {
            accountName = loginResultEntity?.dh_account!!
        }

        accountDh.text = showPlayerName(accountName)

        val pgsName: String? = mBundle?.getString("PGS_PLAYER_NAME")
        // With no PGS_PLAYER_NAME in the bundle, this row's text is set to null.
        accountPgs.text = pgsName?.let {
            showPlayerName(it)
        }

        //2.dh登录点击
        accountDh.setOnClickListener {
            if (!clicked) {
                clicked = true
                //保存name
                SpUtils.putSpPlayerName(mActivity, accountName)
                //保存dhToken
                dhToken?.let {
                    SpUtils.putSpDhToken(mActivity, it)
                }
                // The login message as received, not a rebuilt one, is returned as the login
                // result with code 0, after the name and any token have been saved.
                ListenerNotifier.getInstance().funcFinished(
                    LoginCallback.getFullFuncName("login"),
                    0, loginMsg
                )
                close()
            }
        }

        //3.pgs登录点击
        accountPgs.setOnClickListener {
            if (!clicked) {
                clicked = true
                val params = JSONObject()
                params.put(FieldName.LOGIN_TYPE, "pgs")
                // This row ignores the stored result and starts a fresh login call whose only
                // parameter is the login type pgs.
                USdkSurface.getInstance().callFuncWithCallback("Login_login", params.toString())
                close()
            }
        }
    }

    private fun titleButtons() {
        val closeIv: ImageView =
            findViewById(ResUtils.getResId(mActivity, "id", "closeIv"))
        // The close icon is hidden, yet it keeps a listener that would destroy this view and
        // report the bind as cancelled.
        closeIv.visibility = View.GONE
        closeIv.setOnClickListener {
            onDestroy()
            LoginCallback.thirdBindCancel("MODULE_LOGIN_UI")
        }

        val backIv = findViewById<ImageView>(ResUtils.getResId(mActivity, "id", "backIv"))
        backIv.visibility = View.GONE

        findViewById<TextView>(ResUtils.getResId(mActivity, "id", "titleTV")).text =
            LanguageManager.getInstance().getString("oversea_login_ways")
    }

    /**
     * Names of 18 or more bytes keep their first and last 6 bytes around six asterisks. For
     * example, the 20-byte "abcdefghijklmnopqrst" becomes "abcdef******opqrst". Shorter names are
     * shown whole. A character that the cut splits is left out.
     */
    private fun showPlayerName(playerName: String): String {
        // Kotlin encodes with UTF-8 here, so lengths count bytes rather than characters: "张三李四王五"
        // is 18 bytes, and cutting 6 bytes from each end gives "张三******王五".
        val bytes = playerName.toByteArray()
        fun copyOfRange(fromIndex: Int, endIndex: Int): String {
            return String(bytes.copyOfRange(fromIndex, endIndex)).trim('\uFFFD')
        }
        return if (bytes.size >= 18) {
            copyOfRange(0, 6) + "******" + copyOfRange(
                bytes.size - 6, bytes.size
            )
        } else {
            playerName
        }
    }

    private fun close() {
        LoginInterface.getInstance().closeLogin()
    }

    /**
     * Back presses are ignored, so with the close and back icons hidden the user leaves only by
     * choosing one of the two rows.
     */
    override fun onBackPressed() {
        // nothing
    }

}
