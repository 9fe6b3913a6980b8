/*
 * View helpers: italic hint styling, dp conversion and resource lookups through the activity kept
 * in UsdkInfoManager.
 */
package com.dh.ulibrary.common.utils

import android.content.res.Resources
import android.graphics.Typeface
import android.view.View
import android.widget.EditText
import com.dh.ulibrary.UsdkInfoManager

/**
 * An empty input shows its hint in italics.
 */
fun addFont(editText: EditText) {
    editText.setTypeface(Typeface.DEFAULT, Typeface.ITALIC)
}

fun removeFont(editText: EditText) {
    editText.typeface = Typeface.DEFAULT
}

/**
 * Uses the system display density and rounds half up, e.g. 10 dp at density 2.75 gives 27.5 + 0.5,
 * so 28 px.
 */
fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Throws until DhUSdk.onCreate has set the activity, since reading an unset lateinit field throws.
 */
fun getColor(resId: Int): Int = UsdkInfoManager.getInstance().activity.getColor(resId)

fun getDimenPx(resId: Int): Float = UsdkInfoManager.getInstance().activity.resources.getDimension(resId)

fun getString(resId: Int): String = UsdkInfoManager.getInstance().activity.getString(resId)

fun View.onClick(block: (View) -> Unit) = setOnClickListener { block(it) }
