/*
 * The field name img must match the key of each picture entry in the JSON.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

/**
 * One picture of a post's post_imgs JSON ([{"img":"url"}, ...]).
 */
public class ImgBean {
    public String img;

    public ImgBean(String img) {
        this.img = img;
    }
}
