/*
 * Reads, writes and removes text values in a named private preferences file of the app.
 */
package com.dh.ulibrary.common.utils

import android.content.Context

object SharedPreferencesUtils {
    @JvmStatic
    fun getSpString(context: Context, fileName: String, key: String): String {
        // A missing key reads as empty text, so a caller cannot tell it apart from a stored empty
        // value.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "") ?: ""
    }

    @JvmStatic
    fun putSpString(context: Context, fileName: String, key: String, value: String): Boolean {
        // commit writes synchronously and returns whether the write succeeded.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit()
    }

    @JvmStatic
    fun removeSpKey(context: Context, fileName: String, key: String): Boolean {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).commit()
    }
}
