/*
 * Fills a RecyclerView with one icon per LoginForm, using each form's id as the image resource in
 * the shared list-item layout. A tap on an icon is passed to the registered OnItemClickListener
 * together with that row's position.
 */
package com.dh.usdk.ui.login.view.loginlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dh.usdk.ui.login.manager.R

class ThirdLoginReAdapter(context: Context, list: List<LoginForm>) :
    RecyclerView.Adapter<ThirdLoginReAdapter.ViewHolder>() {

    var context: Context
    var list: List<LoginForm>
    private var mOnItemClickListener: OnItemClickListener? = null

    init {
        this.context = context
        this.list = list
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.dhusdk_login_overseas_list_item_third_login, parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.imageView!!.setImageResource(item.id)
        // The listener is read while binding, so it has to be set before rows are bound; rows
        // bound earlier get no click handler.
        if (mOnItemClickListener != null) {
            // The listener receives the position captured when the row was bound.
            holder.imageView!!.setOnClickListener { view ->
                mOnItemClickListener!!.onItemClick(
                    view, position
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView? = null

        init {
            imageView = view.findViewById(R.id.loginItemIv)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }
}
