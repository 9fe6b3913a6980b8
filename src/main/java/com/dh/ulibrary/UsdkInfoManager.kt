package com.dh.ulibrary

import android.app.Activity
import com.dh.ulibrary.common.utils.SharedPreferencesUtils
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Process-wide holder of the game activity and the role data that the game reports.
 */
class UsdkInfoManager private constructor() {

    /**
     * The activity that created the SDK; set by DhUSdk.onCreate.
     */
    lateinit var activity: Activity

    var gameActivity: WeakReference<Activity>? = null

    /**
     * Role data of CreateRole, EnterGame and LevelUp; later reports overwrite earlier keys.
     */
    val roleInfo: MutableMap<String, Any?> = mutableMapOf()

    /**
     * A random id made on first use and kept in the app's preferences.
     */
    fun getUsdkId(): String {
        var id = SharedPreferencesUtils.getSpString(activity, USDK_SP, "usdk_id")
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString()
            SharedPreferencesUtils.putSpString(activity, USDK_SP, "usdk_id", id)
        }
        return id
    }

    companion object {
        private const val USDK_SP = "dhusdk_info"

        @JvmField
        val instance = UsdkInfoManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
