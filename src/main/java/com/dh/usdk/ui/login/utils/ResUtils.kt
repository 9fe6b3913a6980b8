package com.dh.usdk.ui.login.utils

import android.content.Context

/**
 * Resources of the app looked up by type and name; 0 or "" when there is none.
 */
object ResUtils {
    @JvmStatic
    fun getResId(context: Context, type: String, name: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)

    @JvmStatic
    fun getResString(context: Context, name: String): String {
        val id = getResId(context, "string", name)
        return if (id == 0) "" else context.getString(id)
    }
}
