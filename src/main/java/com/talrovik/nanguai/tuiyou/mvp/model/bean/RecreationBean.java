/*
 * Holds an icon's picture and its name as two public strings.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

public class RecreationBean {
    public String icon_img;
    public String icon_name;
}
