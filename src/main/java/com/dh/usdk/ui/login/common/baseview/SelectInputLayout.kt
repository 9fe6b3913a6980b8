/*
 * Extends InputLayout with an arrow image on its right edge. Clicking the arrow runs
 * onSelectViewClickListener, and setSelectBg switches it between the down and up drawables. After
 * the view is laid out, the width is split so the input gets 8/9 and the arrow the rest. The arrow
 * is then padded so its icon stays at the dimension-resource size, centered. For example, a width
 * of 900 gives the input 800 and the arrow 100; with an image width of 40, the side padding is
 * (100 - 40) / 2 = 30. This assumes layoutParams.width and height hold pixel sizes.
 */
package com.dh.usdk.ui.login.common.baseview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dh.ulibrary.common.utils.getDimenPx
import com.dh.ulibrary.common.utils.onClick
import com.dh.usdk.ui.login.utils.ResUtils

internal class SelectInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : InputLayout(context, attrs, defStyleAttr) {
    private val selectView: ImageView
    enum class SelectType {
        DOWN, UP
    }

    /**
     * Dimension resource values in pixels, truncated to Int; they are the icon's drawn size after
     * padding.
     */
    private val imageWidth = getDimenPx(ResUtils.getResId(context, "dimen","dhusdk_mail_input_select_width")).toInt()

    private val imageHeight = getDimenPx(ResUtils.getResId(context, "dimen","dhusdk_mail_input_select_height")).toInt()

    /**
     * Each assignment registers the new lambda as the arrow's click action; the default empty
     * lambda is never attached.
     */
    var onSelectViewClickListener: () -> Unit = {}
        set(value) {
            field = value
            selectView.onClick { value() }
        }

    init {
        selectView = ImageView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(imageWidth, imageHeight).apply {
                // Pins the arrow to the right edge of this RelativeLayout, beside the input view.
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            // FIT_XY stretches the image to fill the space left inside the padding.
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(ResUtils.getResId(context, "drawable","dhusdk_login_email_select_down"))
        }
        addView(selectView)
        // The input takes 8/9 of the width; the select icon fills the rest and is centered by padding
        post {
            mInputView.layoutParams.width = (layoutParams.width * 8.0f / 9.0f).toInt()
            selectView.layoutParams.width = layoutParams.width - mInputView.layoutParams.width
            selectView.layoutParams.height = layoutParams.height

            val x = ((selectView.layoutParams.width - imageWidth) / 2.0f).toInt()
            val y = ((selectView.layoutParams.height - imageHeight) / 2.0f).toInt()
            selectView.setPadding(x, y, x, y)
            requestLayout()
        }
    }

    fun setSelectBg(type: SelectType) {
        when (type) {
            SelectType.DOWN -> selectView.setImageResource(ResUtils.getResId(context, "drawable","dhusdk_login_email_select_down"))
            SelectType.UP -> selectView.setImageResource(ResUtils.getResId(context, "drawable","dhusdk_login_email_select_up"))
        }
    }
}
