/*
 * Shows saved accounts in a dropdown popup under an anchor view. The constructor inflates the
 * layout, gives its root a nine-patch background and wraps it in a PopupWindow of the given size.
 * It also binds the accounts to an AccountListAdapter. Tapping a row forwards the position and
 * account to the ItemListener. A row's delete action opens a confirmation dialog whose
 * DelDialogListener receives this popup, the adapter and deleteCallback. Register the listener
 * with setItemListener before the popup is shown, because row taps are ignored until one is set.
 */
package com.dh.usdk.ui.login.common.baseview

import android.content.Context
import android.graphics.Color.TRANSPARENT
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.PopupWindow
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.dp2px
import com.dh.ulibrary.common.utils.getString
import com.dh.ulibrary.common.view.BaseDialog
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.ui.login.common.db.Account
import com.dh.usdk.ui.login.email.internal.viewadapter.AccountListAdapter
import com.dh.usdk.ui.login.utils.DrawableUtils
import com.dh.usdk.ui.login.utils.ResUtils

class ListPop(context: Context, list: List<Account>, width: Int, height: Int, deleteCallback: (Account) -> Unit) {
    private var listener: ItemListener? = null
    internal var mList: List<Account>? = null
    internal var popupWindow: PopupWindow
    init{
        // With a null parent, the root's layout_ attributes are not applied; the popup's size
        // comes from the width and height arguments instead.
        val contentView = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "dhusdk_mail_layout_login_list_pop"), null, false)


        contentView.findViewById<FrameLayout>(ResUtils.getResId(context, "id", "fl_root")).background = DrawableUtils.getNineDrawable(context, ResUtils.getResId(context, "drawable", "dhusdk_login_choosen_bg"), dp2px(10), dp2px(10))
        // The last argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        popupWindow = PopupWindow(contentView, width, height, true)
        val listView = contentView.findViewById<ListView>(ResUtils.getResId(context, "id", "accountListLl"))
        this.mList = list
        listView.adapter = AccountListAdapter(context, list, object : AccountListAdapter.ItemDelListener() {
            override fun onDel(account: Account?, accountListAdapter: AccountListAdapter) {
                // The dialog is attached to the activity held by UsdkInfoManager, not to the
                // context this popup was built with.
                val baseDialog = BaseDialog(UsdkInfoManager.getInstance().activity)
                baseDialog.setTitle(getString(ResUtils.getResId(context, "string", "dhusdk_email_notice_title")))
                // If account is null, the account placeholder is formatted as "null".
                val format = String.format(getString(ResUtils.getResId(context, "string", "dhusdk_email_del_notice_message")), account?.loginAccount)
                baseDialog.setMessage(format)
                baseDialog.setDialogListener(DelDialogListener(baseDialog,account,this@ListPop,accountListAdapter,deleteCallback))
                baseDialog.show()
            }
        })
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            LogUtils.d("account list position:$position   id:$id")
            // The position indexes mList directly; mList is the same list handed to the adapter,
            // so row order matches. With no listener set, a tap is only logged.
            mList?.get(position)?.let {
                listener?.back(position, it)
            }
        }
        popupWindow.animationStyle = ResUtils.getResId(context, "anim", "push_bottom_in")
        popupWindow.isTouchable = true
        // A background drawable must be set for the window to use its own background handling;
        // being transparent, only the nine-patch root stays visible.
        popupWindow.setBackgroundDrawable(ColorDrawable(TRANSPARENT))//设置透明背景

    }
    /**
     * Does nothing when the list is null or empty. Otherwise it opens below the anchor, shifted
     * down by 10 pixels.
     */
    fun show(view: View) {
        mList?.let {
            if (it.isNotEmpty()) {
                popupWindow.showAsDropDown(view, 0, 10)
            }
        }
    }

    fun setOnDismissListener(listener: () -> Unit) {
        popupWindow.setOnDismissListener(listener)
    }

    fun dismiss() {
        popupWindow.dismiss()
    }


    fun setItemListener(listener: ItemListener) {
        this.listener = listener
    }


    interface ItemListener {
        fun back(position: Int, account: Account)
    }
}
