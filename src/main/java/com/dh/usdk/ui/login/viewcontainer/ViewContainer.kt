/*
 * Shows login pages as layers on top of the activity's decor view instead of as separate screens.
 * The root layout is attached hidden, and pages are then shown or hidden by changing its
 * visibility. The call order is onCreate to store the bundle and back setting, addRootView to
 * attach, onStart to show and keep focus, onStop to hide, and onDestroy to detach and drop the
 * root. A back key press is handed to ViewGroupManager, which destroys every cached container of
 * the same class.
 */
package com.dh.usdk.ui.login.viewcontainer

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.ui.login.utils.ResUtils
import com.dh.usdk.ui.login.viewcontainer.manager.ViewGroupManager

open class ViewContainer(var mActivity: Activity) {
    var mRootView: ViewGroup? = null
    var mBundle: Bundle? = null
    /**
     * Set in onCreate. The back key closes the page only when this is true.
     */
    var canBack = false
    /**
     * Written by ViewGroupManager.start. Together with the class name, it picks which cached
     * instance is reused.
     */
    var group = ""
    /**
     * Guards onStart and onStop so that repeated calls do nothing.
     */
    var isShowing = false
    var orientation = 0
    /**
     * A null rootView leaves mRootView null, so a root must be supplied later through addRootView.
     */
    constructor(activity:Activity,rootView: ViewGroup?): this(activity){
        if (rootView != null) {
            mRootView = rootView
        }
    }
    open fun onCreate(bundle: Bundle?) {
        mBundle = bundle
        // True only when the resource string is exactly "1"; any other value, or null, keeps back
        // disabled.
        canBack = "1" == ResUtils.getResString(mActivity, "dhusdk_login_overseas_can_back")
    }

    /**
     * 把根布局添加到DecorView
     *
     * @param rootView
     */
    fun addRootView(rootView: ViewGroup?) {
        // Once a root is set, this returns without adding anything, so repeated calls do not add
        // the view twice.
        if (mRootView != null) {
            return
        }
        if (rootView != null) {
            mRootView = rootView
        }
        val rDecorView = mActivity.window.decorView as ViewGroup
        // If both mRootView and rootView are null, this throws a NullPointerException. The view
        // starts hidden until onStart.
        mRootView!!.visibility = View.GONE
        rDecorView.addView(mRootView)
        // 拦截点击事件,防止穿透到下层视图
        mRootView!!.setOnClickListener { }
    }

    /**
     * 寻找子布局
     *
     * @param id
     */
    fun <T : View?> findViewById(id: Int): T {
        // Throws if no root is set. T comes from the call site, so a wrong type only fails where
        // the result is used.
        return mRootView!!.findViewById(id)
    }

    /**
     * 显示Container
     */
    fun onStart() {
        if (mRootView == null) {
            return
        }
        if (isShowing) {
            return
        }
        mRootView!!.visibility = View.VISIBLE
        isShowing = true
        mRootView!!.isFocusable = true
        mRootView!!.isFocusableInTouchMode=true
        mRootView!!.requestFocus()
        (mRootView!!.parent as ViewGroup).setOnTouchListener(View.OnTouchListener { v: View?, event: MotionEvent? ->
            if (mRootView != null) {
                if (mRootView!!.visibility == View.VISIBLE) {
                    mRootView!!.requestFocus()
                }
            }
            // Returning false leaves the touch unconsumed, so this listener only pulls focus back
            // to the visible root.
            false
        })
        // Does the same when the soft keyboard closes: focus returns to the root if it is still
        // visible.
        SoftKeyBoardListener.setListener(mActivity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {}
            override fun keyBoardHide(height: Int) {
                if (mRootView == null) {
                    return
                }
                if (mRootView!!.visibility == View.VISIBLE) {
                    mRootView!!.requestFocus()
                }
            }
        })
    }

    fun onStop() {
        if (!isShowing) {
            return
        }
        if (mRootView == null) {
            return
        }
        // Cleared before the parent check, so a detached root also counts as not showing.
        isShowing = false
        if (mRootView!!.parent == null) {
            return
        }
        mRootView!!.visibility = View.GONE
    }

    open fun onDestroy() {
        if (mRootView == null) {
            return
        }
        isShowing = false
        if (mRootView!!.parent == null) {
            return
        }
        val rootParent = mRootView!!.parent as ViewGroup
        rootParent.removeView(mRootView)
        // After this, onStart, onStop and onDestroy return early until addRootView supplies a new
        // root.
        mRootView = null
    }

    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        LogUtils.d(this.javaClass.name + " onKeyDown")
        // The back key is consumed for both down and up events, even when canBack is false. Only a
        // down event with canBack set closes the page. Other keys return false.
        if (event != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (canBack) {
                    onBackPressed()
                }
            }
            return true
        }
        return false
    }

    open fun onBackPressed() {
        // Removes every cached container of this runtime class, whatever its group.
        ViewGroupManager.instance.destroy(this.javaClass)
    }
}
