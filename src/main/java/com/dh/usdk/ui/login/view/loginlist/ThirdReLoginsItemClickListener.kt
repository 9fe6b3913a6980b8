/*
 * Turns a tap on a third-party login icon into a loginPlat call for that form, and drops taps that
 * come too soon after the last accepted one.
 */
package com.dh.usdk.ui.login.view.loginlist

import android.view.View
import com.dh.ulibrary.internal.log.LogUtils
import kotlin.jvm.internal.Ref

internal class ThirdReLoginsItemClickListener(
    private val lastClickTime: Ref.LongRef, private val clickInterval: Int,
    private val logins: ThirdReLogins, private val loginForms: List<LoginForm>
) : ThirdLoginReAdapter.OnItemClickListener {
    override fun onItemClick(view: View?, position: Int) {
        val time = System.currentTimeMillis()
        // The last accepted time lives in a LongRef that the caller passes in; a tap exactly
        // clickInterval ms later is still dropped.
        if (time - lastClickTime.element > clickInterval) {
            lastClickTime.element = time
            LogUtils.d("login type position:$position")
            logins.listener.loginPlat(loginForms[position].loginPlat)
        } else {
            LogUtils.d("重复点击了")
        }
    }
}
