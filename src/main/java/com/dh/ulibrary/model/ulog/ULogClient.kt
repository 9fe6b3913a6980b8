package com.dh.ulibrary.model.ulog

/**
 * Hands the SDK's log events to the client that the game activity set; without one they are
 * dropped.
 */
object ULogClient {
    private var client: IULogClient? = null

    @JvmStatic
    fun setClient(client: IULogClient) {
        this.client = client
    }

    @JvmStatic
    fun sendHighEvent(tag: String, funcName: String, json: String) {
        client?.sendEvent(tag, funcName, json)
    }

    @JvmStatic
    fun sendFlexibleEvent(tag: String, funcName: String, json: String) {
        client?.sendFlexibleEvent(tag, funcName, json)
    }

    @JvmStatic
    fun sendReportEvent(eventType: String, eventName: String, eventCode: String, json: String) {
        client?.sendReportEvent(eventType, eventName, eventCode, json)
    }

    @JvmStatic
    fun sendWarningEvent(tag: String, funcName: String, code: String, data: String) {
        client?.sendWarningEvent(tag, funcName, code, data)
    }
}
