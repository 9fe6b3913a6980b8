package com.dh.ulibrary.model.ulog

/**
 * Receives the SDK's log events; the game activity sends them on to the script.
 */
interface IULogClient {
    fun sendCacheEvent(tag: String, funcName: String, json: String)

    fun sendEvent(tag: String, funcName: String, json: String)

    fun sendFlexibleEvent(tag: String, funcName: String, json: String)

    fun sendReportEvent(eventType: String, eventName: String, eventCode: String, json: String)

    fun sendWarningEvent(tag: String, funcName: String, code: String, data: String)
}
