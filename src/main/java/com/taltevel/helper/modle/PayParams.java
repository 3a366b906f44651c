/*
 * Describes one purchase the game asks for. The getters return the six constructor values.
 * notifyUrl and payChannel are set only through setters and have no getters, so they show up only
 * in toString.
 */
package com.taltevel.helper.modle;

/**
 * One purchase as the game asks for it; customInfo is handed back as the attach value.
 */
public class PayParams {
    private String amount;
    private String customInfo;
    private String productName;
    private String productId;
    private String productDesc;
    /**
     * Amount and goods count are kept as the strings the game passed, with no parsing or range
     * check.
     */
    private String goodsNum;
    /**
     * Stays null unless setNotifyUrl is called.
     */
    private String notifyUrl;
    /**
     * Stays 0 unless setPayChannel is called.
     */
    private int payChannel;

    public PayParams(String amount, String customInfo, String productName, String productId, String productDesc, String goodsNum) {
        this.amount = amount;
        this.customInfo = customInfo;
        this.productName = productName;
        this.productId = productId;
        this.productDesc = productDesc;
        this.goodsNum = goodsNum;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Returns customInfo under the name attach, the same name PayInfo uses for its field.
     */
    public String getAttach() {
        return customInfo;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    @Override
    public String toString() {
        return "PayParams{amount=" + amount + ", customInfo=" + customInfo + ", productName=" + productName
                + ", productId=" + productId + ", productDesc=" + productDesc + ", goodsNum=" + goodsNum
                + ", notifyUrl=" + notifyUrl + ", payChannel=" + payChannel + "}";
    }
}
