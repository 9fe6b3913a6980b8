package com.dh.usdk.ui.login.viewcontainer

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

/**
 * Shown from its creation while a request runs; back closes it.
 */
class LoadingDialog(activity: Activity) {
    private val dialog = Dialog(activity)

    init {
        dialog.setContentView(ProgressBar(activity))
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
