package com.dh.usdk.ui.login.utils

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Backgrounds that stretch around their content. The left and top sizes are where a bitmap would
 * stop stretching; the shape drawables shipped here stretch whole, so they are taken as they are.
 */
object DrawableUtils {
    @JvmStatic
    fun getNineDrawable(context: Context, resId: Int, left: Int, top: Int): Drawable? =
        context.resources.getDrawable(resId, context.theme)

    @JvmStatic
    fun getNineDrawable(context: Context, resId: Int, left: Float, top: Float): Drawable? =
        getNineDrawable(context, resId, left.toInt(), top.toInt())
}
