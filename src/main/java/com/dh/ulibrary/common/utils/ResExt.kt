package com.dh.ulibrary.common.utils

import android.content.Context

/**
 * The string resource named by this text; empty when there is none.
 */
fun String.getResString(context: Context): String {
    val id = context.resources.getIdentifier(this, "string", context.packageName)
    return if (id == 0) "" else context.getString(id)
}
