/*
 * The public fields are named after the server's JSON keys, and lrsj is kept as the text the
 * server sends.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import java.io.Serializable;

/**
 * An announcement of the home page. Serializable so it can be put in an Intent.
 */
public class AnnouncementBean implements Serializable {
    public int announcement_id;
    public String announcement_title;
    public String announcement_content;
    public String lrsj;
}
