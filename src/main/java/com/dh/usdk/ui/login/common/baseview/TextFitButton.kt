/*
 * Plain-case TextView that, once laid out, caps its text size at twice each character's share of
 * the width. The share is the width minus 10dp, divided by the character count using integer
 * division. For example, a width of 200 px with 10dp = 30 px and 5 characters gives 170 / 5 = 34,
 * so the size is capped at 68 px. The check runs once, so later text changes are not refitted.
 */
package com.dh.usdk.ui.login.common.baseview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.dh.ulibrary.common.utils.dp2px

class TextFitButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    init {
        isAllCaps = false

        // Shrink the text so that it fits the button width
        post {
            if (text != null && text.isNotEmpty()) {
                var textWidth = width - dp2px(10)
                textWidth /= text.length
                if (textSize > (textWidth * 2).toFloat()) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, (textWidth * 2).toFloat())
                }
                gravity = Gravity.CENTER
            }
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
    }
}
