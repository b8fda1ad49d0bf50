/*
 * Holds one album post as received: its content type, video duration, cover, id, image set and
 * video link. As a multi-item entry for the BaseRecyclerViewAdapterHelper adapter, its getItemType
 * picks the view type from whether the image field has text, and ignores post_content_type.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 影集
 *      post_content_type 类型 开发时进行判断   VV
 *      post_video_time 时长
 *      post_cover    VV 封面
 *      post_id
 *      post_imgs     图片集合
 *      post_video         VV 视频链接
 */

public class AlbumBean implements MultiItemEntity {
    private String post_content_type;

    private String post_video_time;
    private String post_cover;
    private int post_id;
    private String post_imgs;
    private String post_video;

    public String getPost_content_type() {
        return post_content_type;
    }

    public void setPost_content_type(String post_content_type) {
        this.post_content_type = post_content_type;
    }

    public String getPost_video_time() {
        return post_video_time;
    }

    public void setPost_video_time(String post_video_time) {
        this.post_video_time = post_video_time;
    }

    public String getPost_cover() {
        return post_cover;
    }

    public void setPost_cover(String post_cover) {
        this.post_cover = post_cover;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getPost_imgs() {
        return post_imgs;
    }

    public void setPost_imgs(String post_imgs) {
        this.post_imgs = post_imgs;
    }

    public String getPost_video() {
        return post_video;
    }

    public void setPost_video(String post_video) {
        this.post_video = post_video;
    }

    @Override
    public int getItemType() {
        // TextUtils.isEmpty is true for both null and "", so a post whose image string is absent
        // or empty reports type 2. Any non-empty post_imgs, even a single space, reports type 1.
        if(TextUtils.isEmpty(post_imgs)){
            return 2;
        }
        return 1;
    }
}
