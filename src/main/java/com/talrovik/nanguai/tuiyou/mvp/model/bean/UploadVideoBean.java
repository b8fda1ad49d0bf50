/*
 * Two public strings with no logic; either stays null if unset.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

/**
 * The URLs of an uploaded video and of its poster picture.
 */
public class UploadVideoBean {
    public String video;
    public String poster;
}
