package com.dh.ulibrary.common.utils

import com.dh.ulibrary.UsdkInfoManager

/**
 * Texts of the SDK by key: the string resource of that name in the game activity's language.
 */
class LanguageManager private constructor() {

    fun getString(key: String): String = key.getResString(UsdkInfoManager.getInstance().activity)

    companion object {
        @JvmField
        val instance = LanguageManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
