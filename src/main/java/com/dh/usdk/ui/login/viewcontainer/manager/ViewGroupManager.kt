/*
 * Keeps one process-wide list of ViewContainer pages, creating them by reflection and reusing one
 * per class and group pair. start finds or builds a container, then runs onCreate and onStart on
 * it. The destroy methods call onDestroy and drop entries from the list. onKeyDown forwards keys
 * to the last entry in the list.
 */
package com.dh.usdk.ui.login.viewcontainer.manager

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import com.dh.usdk.ui.login.viewcontainer.ViewContainer
import java.lang.reflect.Constructor

class ViewGroupManager private constructor() {
    /**
     * List order matters, because onKeyDown only reaches the last element.
     */
    private val containers = mutableListOf<ViewContainer>()
    /**
     * 展示此页面, 会加入到布局中
     *
     * @param activity
     * @param clazz
     */
    fun start(activity: Activity, clazz: Class<*>, bundle: Bundle? = Bundle(), group: String = "") {
        var container: ViewContainer? = null
        // There is no early exit, so if several entries match, the last one wins.
        containers.forEach {
            if (it.javaClass.name == clazz.name
                    && it.group == group) {
                container = it
            }
        }
        if (container == null) {
            container = getViewContainer(activity, clazz)
            containers.add(container!!)
        }
        container!!.group = group
        // Runs on every start, including for a reused container, so the new bundle replaces the
        // old one and canBack is read again. Passing null stores null.
        container!!.onCreate(bundle)
        container!!.onStart()
    }

    /**
     * 销毁,并从缓存中删除该页面
     *
     * @param clazz
     */
    fun destroy(clazz: Class<*>) {
        val positions = mutableListOf<Int>()
        containers.forEachIndexed { index, viewContainer ->
            if (viewContainer.javaClass.name == clazz.name) {
                viewContainer.onDestroy()
                positions.add(index)
            }
        }
        // Removes from the highest index first so that earlier indices stay valid. For example,
        // matches at 1 and 3 are removed as 3, then 1.
        positions.asReversed().forEach {
            containers.removeAt(it)
        }
    }

    fun destroy(group: String) {
        val list = mutableListOf<Int>()
        containers.forEachIndexed { index, viewContainer ->
            if (viewContainer.group == group) {
                list.add(index)
            }
        }
        // 从后往前删除,避免下标偏移
        list.asReversed().forEach {
            // Here onDestroy runs after removal, whereas destroy(clazz) calls it during the scan.
            containers.removeAt(it).onDestroy()
        }

    }

    fun destroyAll() {
        containers.forEach {
            it.onDestroy()
        }
        containers.clear()
    }

    private fun getViewContainer(activity: Activity, clazz: Class<*>): ViewContainer {
        // clazz must be a ViewContainer with a public constructor taking exactly an Activity.
        // Otherwise NoSuchMethodException or ClassCastException is thrown.
        val con: Constructor<*> = clazz.getConstructor(Activity::class.java)
        return con.newInstance(activity) as ViewContainer
    }

    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (containers.size > 0) {
           // A reused container keeps its place, so this is the most recently created container,
           // not the most recently started one.
           return  containers[containers.size - 1].onKeyDown(keyCode, event)
        }
        return false
    }

    companion object {
        @JvmStatic
        val instance=Holder.holder
    }



    /**
     * JVM class initialisation creates the single instance once, on first access.
     */
    private object Holder{
        val holder= ViewGroupManager()
    }

}
