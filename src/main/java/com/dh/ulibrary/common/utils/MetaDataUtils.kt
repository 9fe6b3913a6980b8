package com.dh.ulibrary.common.utils

import android.content.Context
import android.content.pm.PackageManager

object MetaDataUtils {
    /**
     * A meta-data value of the application in the manifest, as text; empty when it is missing.
     */
    @JvmStatic
    fun getValue(context: Context, key: String): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(key)?.toString() ?: ""
    }
}
