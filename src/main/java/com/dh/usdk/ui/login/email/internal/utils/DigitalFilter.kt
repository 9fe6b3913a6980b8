/*
 * An InputFilter that keeps only the ASCII digits of inserted text.
 */
package com.dh.usdk.ui.login.email.internal.utils

import android.text.InputFilter
import android.text.Spanned

class DigitalFilter : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        val sb = StringBuilder()
        var i = 0
        // Scans the whole source, ignoring start and end; a null source throws.
        val idx = source!!.length
        if (idx > 0) {
            do {
                val c = source[i++]
                if (c in '0'..'9')
                    sb.append(c)
            } while (i < idx)
        }
        // For example "a1b2" becomes "12".
        return sb.toString()
    }
}
