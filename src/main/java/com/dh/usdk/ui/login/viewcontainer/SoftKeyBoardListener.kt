/*
 * Watches global layouts of the activity's decor view and compares each visible display height
 * with the one before. A drop of more than MIN_KEYBOARD_HEIGHT pixels counts as the keyboard
 * showing, and a rise of the same size counts as it hiding. Each is reported with the size of the
 * change.
 */
package com.dh.usdk.ui.login.viewcontainer

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Tells when the soft keyboard opens or closes, from the change of the window's visible height.
 * One listener at a time: a new one replaces the last.
 */
object SoftKeyBoardListener {
    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    private const val MIN_KEYBOARD_HEIGHT = 200
    /**
     * The observer and listener of the last setListener, kept so the next call can remove them.
     */
    private var last: Pair<ViewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener>? = null

    fun setListener(activity: Activity, listener: OnSoftKeyBoardChangeListener) {
        // Removing from an observer that is no longer alive throws, hence the check.
        last?.let { if (it.first.isAlive) it.first.removeOnGlobalLayoutListener(it.second) }
        val root = activity.window.decorView
        // 0 means no layout seen yet, so the first layout only records the height. E.g. 1920 then
        // 1100 gives keyBoardShow(820), 1100 then 1920 gives keyBoardHide(820), and a change of
        // 150 is ignored.
        var visibleHeight = 0
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            root.getWindowVisibleDisplayFrame(r)
            val height = r.height()
            if (visibleHeight != 0 && visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardShow(visibleHeight - height)
            } else if (visibleHeight != 0 && height - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardHide(height - visibleHeight)
            }
            visibleHeight = height
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // Stores the observer fetched at registration, the one the next call removes from.
        last = Pair(root.viewTreeObserver, layoutListener)
    }
}
