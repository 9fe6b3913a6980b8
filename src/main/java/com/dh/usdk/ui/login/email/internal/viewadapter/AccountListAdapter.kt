package com.dh.usdk.ui.login.email.internal.viewadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dh.usdk.ui.login.common.db.Account
import com.dh.usdk.ui.login.utils.ResUtils

/**
 * The saved accounts of the select list, each with a delete button that asks the listener.
 */
class AccountListAdapter(
    private val context: Context, private val list: List<Account>, private val listener: ItemDelListener
) : BaseAdapter() {

    abstract class ItemDelListener {
        abstract fun onDel(account: Account?, accountListAdapter: AccountListAdapter)
    }

    /**
     * Drops the account from the list the adapter shows (the caller's list, when it is mutable).
     */
    fun remove(account: Account) {
        (list as? MutableList<Account>)?.remove(account)
        notifyDataSetChanged()
    }

    override fun getCount() = list.size

    override fun getItem(position: Int) = list[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(ResUtils.getResId(context, "layout", "dhusdk_mail_layout_account_item"), parent, false)
        val account = list[position]
        view.findViewById<TextView>(ResUtils.getResId(context, "id", "accountTv")).text = account.loginAccount
        view.findViewById<View>(ResUtils.getResId(context, "id", "delIv")).setOnClickListener {
            listener.onDel(account, this)
        }
        return view
    }
}
