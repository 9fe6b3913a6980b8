/*
 * Device queries for the SDK: the total and free size of shared or internal storage, the
 * clipboard's plain text, and the language tags of the device and of the app's resources.
 */
package com.dh.ulibrary.common.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import java.util.Locale

object SystemFuncUtils {
    /**
     * "external" is the shared storage; any other type the app's internal data storage.
     */
    private fun statFs(type: String): StatFs {
        // The type is compared exactly, so "External" or "" measure the internal data storage.
        val dir = if (type == "external") Environment.getExternalStorageDirectory() else Environment.getDataDirectory()
        return StatFs(dir.path)
    }

    @JvmStatic
    fun getStorageTotalSpace(type: String): Long = statFs(type).totalBytes

    /**
     * These are the bytes free to apps, which may be fewer than the free bytes of the whole file
     * system.
     */
    @JvmStatic
    fun getStorageAvaiableSpace(type: String): Long = statFs(type).availableBytes

    @JvmStatic
    fun setContentToClipboard(activity: Activity?, content: String) {
        // A null activity or no clipboard service returns without setting anything.
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("usdk", content))
    }

    @JvmStatic
    fun getContentFromClipboard(activity: Activity?): String {
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return ""
        val clip = clipboard.primaryClip ?: return ""
        if (clip.itemCount == 0) return ""
        // Only the first item is read; coerceToText also turns an item that holds a URI or an
        // intent into text.
        return clip.getItemAt(0).coerceToText(activity).toString()
    }

    /**
     * The device's language, e.g. "en-US".
     */
    @JvmStatic
    fun getSystemLanguage(activity: Activity?): String = Locale.getDefault().toLanguageTag()

    /**
     * The language that the app's resources are shown in.
     */
    @JvmStatic
    fun getLanguage(activity: Activity?): String {
        // The first of the configuration's locales wins, e.g. a list of fr-FR then en-US gives
        // "fr-FR"; with no activity the default locale is used.
        val locale = activity?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()
        return locale.toLanguageTag()
    }
}
