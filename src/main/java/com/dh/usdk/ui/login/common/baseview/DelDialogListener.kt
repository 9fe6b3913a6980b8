package com.dh.usdk.ui.login.common.baseview

import com.dh.ulibrary.common.view.BaseDialog
import com.dh.usdk.ui.login.common.db.Account
import com.dh.usdk.ui.login.email.EmailSurface
import com.dh.usdk.ui.login.email.internal.viewadapter.AccountListAdapter

/**
 * The answer to "delete this saved account?": yes removes it from the database and the list,
 * closes the popup once the list is empty and tells deleteCallback; no only closes the dialog.
 */
internal class DelDialogListener(
    private val dialog: BaseDialog, private val account: Account?, private val listPop: ListPop,
    private val adapter: AccountListAdapter, private val deleteCallback: (Account) -> Unit
) : BaseDialog.DialogListener {
    override fun onPositive() {
        dialog.dismiss()
        val account = account ?: return
        EmailSurface.getInstance().accountDao.deleteByLoginAccount(account.loginAccount)
        adapter.remove(account)
        if (adapter.count == 0) {
            listPop.dismiss()
        }
        deleteCallback(account)
    }

    override fun onNegative() {
        dialog.dismiss()
    }
}
