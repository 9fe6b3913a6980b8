/*
 * Reads one order from the game's JSON into fixed fields, which the getters only return.
 */
package com.dh.ulibrary.bean;

import org.json.JSONObject;

/**
 * An order of the game's Pay_pay call.
 */
public class UOrderInfo {
    private final String orderId;
    private final String productId;
    private final int payType;
    private final String platformInfo;

    /**
     * The opt readers never throw here: a missing key gives an empty text or 0, so an order with
     * only some keys still builds.
     */
    public UOrderInfo(JSONObject order) {
        orderId = order.optString("orderId");
        productId = order.optString("productId");
        payType = order.optInt("payType");
        platformInfo = order.optString("platformInfo");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public int getPayType() {
        return payType;
    }

    public String getPlatformInfo() {
        return platformInfo;
    }
}
