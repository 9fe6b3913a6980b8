/*
 * One handler is built per order. It receives the end of that order's purchase and forwards it to
 * Pay_pay, logging the order id in both cases.
 */
package com.dh.usdk.plugin.googlebilling

import com.android.billingclient.api.Purchase
import com.dh.usdk.module.pay.internal.PayCallback
import com.dh.usdk.plugin.googlebilling.thirdapi.ExpandPlugin
import com.dh.usdk.plugin.googlebilling.thirdapi.GooglePayPlugin
import com.dh.usdk.plugin.googlebilling.thirdapi.sendLog

/**
 * Reports the end of the purchase of one order to the game's Pay_pay.
 */
class PayResultHandler(private val orderId: String) : GooglePayPlugin.GooglePayResultInterf {

    override fun success(purchase: Purchase) {
        sendLog("pay success , orderId is $orderId")
        // The game gets the purchase's fields with this handler's orderId added.
        PayCallback.paySuccess(ExpandPlugin.purchaseJson(purchase).put("orderId", orderId).toString())
    }

    override fun failed(code: Int, msg: String) {
        sendLog("pay failed , orderId is $orderId , code is $code , msg is $msg")
        // Only msg reaches the game, with CODE_FAILED as the code; code goes only to the log.
        PayCallback.payFailed(msg)
    }
}
