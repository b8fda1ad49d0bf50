/*
 * Read-only holder with no setters. All four fields are text, so cost and cionCount need parsing
 * before arithmetic, and any field missing from the answer stays null.
 */
package com.bean;

/**
 * Answer of a game operation: status, coins won and the balance it cost.
 */
public class PostGameReturnBean {

    private String message;
    private String status;
    private String cionCount;
    private String cost;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getCionCount() {
        return cionCount;
    }

    public String getCost() {
        return cost;
    }
}
