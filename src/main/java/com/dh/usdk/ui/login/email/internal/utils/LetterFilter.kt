/*
 * An InputFilter that keeps ASCII letters and digits and drops every other character, including
 * spaces and symbols.
 */
package com.dh.usdk.ui.login.email.internal.utils

import android.text.InputFilter
import android.text.Spanned

class LetterFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val sb = StringBuilder()
        // The three ranges do not overlap, so each character is appended at most once. For example
        // "a-B 3" becomes "aB3".
        for (i in source.indices) {
            val c = source[i]
            if (c in '0'..'9') {
                sb.append(c)
            }
            if (c in 'A'..'Z') {
                sb.append(c)
            }
            if (c in 'a'..'z') {
                sb.append(c)
            }
        }
        return sb.toString()
    }
}
