package com.dh.usdk.core.internal.manager

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import com.dh.ulibrary.common.exception.InitException

/**
 * What a plugin hears of the SDK's init and of the game activity's lifecycle, once registered
 * with LifecycleManager. Each call does nothing unless overridden; init succeeds at once.
 */
open class LifecycleObserver {

    open fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        success()
    }

    /**
     * Observers with a higher priority hear each call first.
     */
    open fun getGameLifecyclePriority(): Int = 0

    open fun onCreate(activity: Activity) {}

    open fun onStart() {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onStop() {}

    open fun onRestart() {}

    open fun onDestroy() {}

    open fun onNewIntent(intent: Intent?) {}

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}

    open fun onBackPressed() {}

    /**
     * True when the key is consumed.
     */
    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false
}
