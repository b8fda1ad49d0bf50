/*
 * info has no setter, so getInfo returns null unless the object was filled from JSON.
 */
package com.bean;

/**
 * A server message envelope; only its info text is read.
 */
public class BaseBean {
    private String info;

    public String getInfo() {
        return info;
    }
}
