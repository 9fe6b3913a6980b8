package com.dh.usdk.ui.login.utils

import android.app.Activity
import com.dh.ulibrary.common.utils.ToastUtils

/**
 * A request's message to the player, with the server's code when there is one.
 */
fun netToast(activity: Activity?, code: Int, msg: String?) = netToast(activity, "${msg ?: ""} ($code)")

fun netToast(activity: Activity?, msg: String?) = ToastUtils.show(activity, msg ?: "")
