/*
 * Only resultCode and orderType have setters, so callers stamp a reply with its outcome and the
 * order it answers after reading it. cost and cionCount keep the text as received and must be
 * parsed before any arithmetic.
 */
package com.bean;

/**
 * Reply to a machine order: the balance after it (cost) and the coins won (cionCount), both
 * numeric text. resultCode -10 marks a reply that failed locally; orderType is the order sent.
 */
public class CoinAndSwingBean {
    private String cost;
    private String cionCount;
    private int resultCode;
    private int orderType;

    public String getCost() {
        return cost;
    }

    public String getCionCount() {
        return cionCount;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
}
