/*
 * An InputFilter that strips plain space characters from inserted text and keeps everything else.
 */
package com.dh.usdk.ui.login.email.internal.utils

import android.text.InputFilter
import android.text.Spanned

class NoSpaceFilter : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {

        val sb = StringBuilder()

        var i = 0
        // The whole source is scanned, ignoring start and end; a null source throws.
        val idx = source!!.length
        if (idx > 0) {
            do {
                val c = source[i++]
                // Only U+0020 is removed; tabs and newlines pass through.
                if (c != ' ')
                    sb.append(c)
                else continue
            } while (i < idx)
        }

        return sb.toString()
    }
}
