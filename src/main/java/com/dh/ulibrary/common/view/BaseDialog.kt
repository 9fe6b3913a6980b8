package com.dh.ulibrary.common.view

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.solrolix.js.gp.R

/**
 * The SDK's confirmation dialog: a title, a message, a positive and a negative button and a close
 * button. Both buttons only tell the listener; the listener decides whether to dismiss.
 */
class BaseDialog(activity: Activity) {

    interface DialogListener {
        fun onPositive()

        fun onNegative()
    }

    private val dialog = Dialog(activity, R.style.BaseUsdkDialogStyle)
    private var listener: DialogListener? = null

    init {
        dialog.setContentView(R.layout.dhusdk_ulibrary_layout_dialog_frame)
        dialog.findViewById<View>(R.id.dialogPositive).setOnClickListener { listener?.onPositive() }
        dialog.findViewById<View>(R.id.dialogNegative).setOnClickListener { listener?.onNegative() }
        dialog.findViewById<View>(R.id.dialogClose).setOnClickListener { dialog.dismiss() }
    }

    fun setTitle(title: String) {
        dialog.findViewById<TextView>(R.id.dialogTitle).text = title
    }

    fun setMessage(message: String) {
        dialog.findViewById<TextView>(R.id.dialogMessage).text = message
    }

    fun setPositive(text: String) {
        dialog.findViewById<TextView>(R.id.dialogPositive).text = text
    }

    fun setNegative(text: String) {
        dialog.findViewById<TextView>(R.id.dialogNegative).text = text
    }

    /**
     * Whether the back key closes the dialog.
     */
    fun setBackCancelAble(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
    }

    fun setShowClose(show: Boolean) {
        dialog.findViewById<View>(R.id.dialogClose).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setDialogListener(listener: DialogListener) {
        this.listener = listener
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
