/*
 * An InputFilter that caps the field at len characters by cutting inserted text short.
 */
package com.dh.usdk.ui.login.email.internal.utils

import android.text.InputFilter
import android.text.Spanned

class LengthFilter(private val len: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Room left is len minus the text that survives the replacement, e.g. len 10, dest 8,
        // replacing 2 gives 10 - 6 = 4.
        val destLen = len - (dest.length - (dend - dstart))
        val sb = StringBuilder()

        for (i in 0 .. source.length - 1) {
            val c = source[i]
            // When the room is zero or negative, nothing is kept.
            if(i < destLen) {
                sb.append(c)
            } else {
                break
            }
        }

        return sb.toString()
    }
}
