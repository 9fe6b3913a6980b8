/*
 * Keeps observers sorted by descending priority and hands each lifecycle call to all of them in
 * that order. init collects exactly one answer per observer, whether the answer comes at once or
 * later, and calls finished when the last one arrives. onKeyDown stops at the first observer that
 * consumes the key.
 */
package com.dh.usdk.core.internal.manager

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import com.dh.ulibrary.common.exception.InitException

/**
 * Keeps the registered observers in priority order and hands each call to all of them.
 */
class LifecycleManager private constructor() {
    /**
     * Observers with the same priority keep their registration order, since sortByDescending is
     * stable.
     */
    private val observers = mutableListOf<LifecycleObserver>()

    fun registerObserver(observer: LifecycleObserver) {
        // A second registration of the same observer, by equals, is ignored.
        if (observers.contains(observer)) return
        observers.add(observer)
        observers.sortByDescending { it.getGameLifecyclePriority() }
    }

    /**
     * Inits every observer and calls finished once all of them have answered, with the failures.
     * An observer's second answer is not counted.
     */
    fun init(finished: (List<InitException>) -> Unit) {
        // A snapshot, so an observer registered during init is neither inited nor waited for.
        val list = observers.toList()
        if (list.isEmpty()) {
            // With no observers, finished runs at once with no failures.
            finished(emptyList())
            return
        }
        val answered = mutableSetOf<LifecycleObserver>()
        val failures = mutableListOf<InitException>()
        list.forEach { observer ->
            val answer = { failure: InitException? ->
                if (answered.add(observer)) {
                    failure?.let { failures.add(it) }
                    // finished is never called if any observer never answers.
                    if (answered.size == list.size) finished(failures)
                }
            }
            observer.init({ answer(null) }, { answer(it) })
        }
    }

    /**
     * Iterating a copy lets an observer register another during a call without a
     * ConcurrentModificationException.
     */
    private fun each(call: (LifecycleObserver) -> Unit) = observers.toList().forEach(call)

    fun onCreate(activity: Activity) = each { it.onCreate(activity) }

    fun onStart() = each { it.onStart() }

    fun onResume() = each { it.onResume() }

    fun onPause() = each { it.onPause() }

    fun onStop() = each { it.onStop() }

    fun onRestart() = each { it.onRestart() }

    fun onDestroy() = each { it.onDestroy() }

    fun onNewIntent(intent: Intent?) = each { it.onNewIntent(intent) }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        each { it.onActivityResult(requestCode, resultCode, data) }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
        each { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }

    fun onBackPressed() = each { it.onBackPressed() }

    /**
     * The first observer that consumes the key ends the round.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = observers.toList().any { it.onKeyDown(keyCode, event) }

    companion object {
        @JvmField
        val instance = LifecycleManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
