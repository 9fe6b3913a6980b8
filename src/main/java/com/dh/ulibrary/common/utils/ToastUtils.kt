/*
 * Shows short toasts; a null context shows nothing instead of throwing.
 */
package com.dh.ulibrary.common.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    @JvmStatic
    fun show(context: Context?, text: String) {
        if (context == null) return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
