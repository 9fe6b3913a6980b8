/*
 * Reads, writes and removes string values in one preferences file per app, named from the
 * activity's package name plus ".v2.playerprefs". DHToken and PlayerName each have get, put and
 * remove helpers, while ULogin_Auto_Login_Key is only read. The Boolean results are passed through
 * unchanged from SharedPreferencesUtils.
 */
package com.dh.usdk.module.login.internal.utils

import android.app.Activity
import com.dh.ulibrary.common.utils.SharedPreferencesUtils

object SpUtils {
    fun getSpDhToken(activity: Activity): String {
        return SharedPreferencesUtils.getSpString(activity, "${activity.packageName}.v2.playerprefs", "DHToken")
    }

    /**
     * The file is the same as getSpDhToken's but the key differs, so putSpDhToken and
     * removeDhToken never touch this value.
     */
    fun getSpUnityDhToken(activity: Activity): String {
        return SharedPreferencesUtils.getSpString(activity, "${activity.packageName}.v2.playerprefs", "ULogin_Auto_Login_Key")
    }

    /**
     * to save dh token
     */
    fun putSpDhToken(activity: Activity, token: String): Boolean {
        return SharedPreferencesUtils.putSpString(activity, "${activity.packageName}.v2.playerprefs", "DHToken", token)
    }

    /**
     * to get player name
     */
    fun getSpPlayerName(activity: Activity): String {
        return SharedPreferencesUtils.getSpString(activity, "${activity.packageName}.v2.playerprefs", "PlayerName")
    }

    /**
     * to save player name
     */
    fun putSpPlayerName(activity: Activity, playerName: String): Boolean {
        return SharedPreferencesUtils.putSpString(activity, "${activity.packageName}.v2.playerprefs", "PlayerName", playerName)
    }

    /**
     * to remove player name
     */
    fun removePlayerName(activity: Activity): Boolean {
        return SharedPreferencesUtils.removeSpKey(activity, "${activity.packageName}.v2.playerprefs", "PlayerName")
    }

    /**
     * to remove DHToken
     */
    fun removeDhToken(activity: Activity): Boolean {
        return SharedPreferencesUtils.removeSpKey(activity, "${activity.packageName}.v2.playerprefs", "DHToken")
    }


}
