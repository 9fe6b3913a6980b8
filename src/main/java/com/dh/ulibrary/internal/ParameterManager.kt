package com.dh.ulibrary.internal

/**
 * Values shared across the SDK by key, such as the launch flag, the server addresses and ids
 * that plugins publish.
 */
object ParameterManager {
    private val data = mutableMapOf<String, Any?>()

    @JvmStatic
    fun putData(key: String, value: Any?) {
        data[key] = value
    }

    @JvmStatic
    fun getData(key: String): Any? = data[key]
}
