/*
 * Holds one reason's text plus a flag the screen flips.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

/**
 * A report reason; isSelect is the choice on screen, not sent by the server.
 */
public class ReportReasonBean {
    public String report_text;
    public boolean isSelect;
}
