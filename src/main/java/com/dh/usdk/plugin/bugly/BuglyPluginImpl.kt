/*
 * Starts Bugly crash reporting for the SDK through one shared instance, which registers itself
 * with the lifecycle manager when it is built. The core calls init, which runs the base observer's
 * init and then starts Bugly with the app id read from the application's meta-data under
 * usdk_bugly_appid.
 */
package com.dh.usdk.plugin.bugly

import android.text.TextUtils
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.exception.InitException
import com.dh.ulibrary.common.utils.MetaDataUtils
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.crash.internal.interfaces.module.ICrashTemplate
import com.tencent.bugly.crashreport.CrashReport
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

/**
 * Bugly 奔溃模版，如果使用第三方奔溃，则都要继承 ICrashTemplate
 */
class BuglyPluginImpl : LifecycleObserver(), ICrashTemplate {

    companion object {

        /**
         * 单例模式，SDK核心模块中会保证只有一份对象
         */
        @JvmStatic
        private val instance = BuglyPluginImpl.Holder.holder

        /**
         * 暴露对象的实例
         */
        @JvmStatic
        fun getInstance(): BuglyPluginImpl {
            return instance
        }
    }

    private object Holder {
        val holder = BuglyPluginImpl()
    }

    /**
     * 初始化回调
     */
    override fun init(success: () -> Unit, failed: ((InitException) -> Unit)) {
        super.init(success, failed)
        // The last argument is Bugly's debug flag, so reporting starts in non-debug mode.
        CrashReport.initCrashReport(
            UsdkInfoManager.instance.activity.application,
            MetaDataUtils.getValue(
                UsdkInfoManager.instance.activity.application,
                "usdk_bugly_appid"
            ), false
        )
    }

    /**
     * 从 /proc/<pid>/cmdline 读取进程名，失败时返回 null
     */
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/" + pid + "/" + "cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // The predicate strips leading and trailing characters at or below a space,
                // including the NUL bytes cmdline ends with; an empty file gives null, which skips
                // the trim and is returned as is.
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        return null
    }

    init {
        LifecycleManager.instance.registerObserver(this)
    }
}
