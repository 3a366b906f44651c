/*
 * Carries a completed purchase to the game, either as JSON through toJSONString or as a log string
 * through toString.
 */
package com.taltevel.helper.callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A finished purchase as reported to the game.
 */
public class PayInfo {
    private String amount;
    private String attach;
    private String productId;
    private String productName;
    private String orderId;
    /**
     * All values, including amount and goodsNum, are strings, so the JSON holds them as strings,
     * for example "amount":"6.00".
     */
    private String goodsNum;

    public PayInfo(String amount, String attach, String productId, String productName, String orderId, String goodsNum) {
        this.amount = amount;
        this.attach = attach;
        this.productId = productId;
        this.productName = productName;
        this.orderId = orderId;
        this.goodsNum = goodsNum;
    }

    /**
     * Writes the six fields under their own names. A null field is left out, and a JSONException
     * is only printed, so the JSON can come back partial.
     */
    public String toJSONString() {
        JSONObject object = new JSONObject();
        try {
            object.put("amount", amount);
            object.put("attach", attach);
            object.put("productId", productId);
            object.put("productName", productName);
            object.put("orderId", orderId);
            object.put("goodsNum", goodsNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public String toString() {
        return "PayInfo{amount=" + amount + ", attach=" + attach + ", productId=" + productId
                + ", productName=" + productName + ", orderId=" + orderId + ", goodsNum=" + goodsNum + "}";
    }
}
