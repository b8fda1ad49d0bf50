/*
 * Represents a feed post that can be shown in a multi-type list and passed between Android
 * components through a Parcel. getItemType picks the row type from post_content_type and
 * post_imgs, returning one of the three TYPE_CONTENT_* codes. writeToParcel and the Parcel
 * constructor move every field, including the PhotoInfo list, in one fixed order that both must
 * keep in step. CREATOR is the entry point Android uses to rebuild instances, and the other
 * members store fields through getters and setters.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.talrovik.nanguai.tuiyou.view.MultiImageView;

import java.util.List;

/**
 * Implements MultiItemEntity through getItemType, and Parcelable through describeContents,
 * writeToParcel and CREATOR.
 */
public class PostBean implements MultiItemEntity,Parcelable {

    /**
     * Strings so they can be compared with equals against post_type, which is itself a String.
     */
    public static final String TYPE_POST_HOME = "1";
    public static final String TYPE_POST_CIRCLE = "2";

    /**
     * Returned by getItemType as view type codes; they are ints, while post_content_type holds the
     * matching digits as text.
     */
    public static final int TYPE_CONTENT_TEXT = 0x00;//帖子内容类型--文本
    public static final int TYPE_CONTENT_IMG = 0x01;//帖子内容类型--图片
    public static final int TYPE_CONTENT_VIDEO = 0x02;//帖子内容类型--视频




    /**
     * 用户头像
     */
    private String user_img;
    /**
     * 用户昵称
     */
    private String user_nickname;
    /**
     * 帖子id
     */
    private int post_id;
    /**
     * 发帖用户id
     */
    private String user_id;
    /**
     * 动态类型：1首页动态、2圈子当中动态
      */
    private String post_type;
    /**
     * 动态标签id,如果post_type为1，代表0，post_type为2，代表圈子id
     */
    private int type_id;
    /**
     * Stored independently of type_id; nothing here copies one into the other.
     */
    private int circle_id;
    /**
     * 帖子封面，为图片地址
     */
    private String post_cover;
    /**
     * 帖子内容
     */
    private String post_content;
    /**
     * 图片集合
     */
    private String post_imgs;
    /**
     * 视频地址
     */
    private String post_video;
    /**
     * 点赞人数
     */
    private int post_likes;
    /**
     * 浏览量
     */
    private int post_looks;
    /**
     * 举报人数
     */
    private int post_report;
    /**
     * 录入时间
     */
    private String lrsj;
    /**
     * 录入账号
     */
    private String lrzh;
    /**
     * 状态：0生效1删除
     */
    private String zt;
    /**
     * 备注
     */
    private String bz;
    /**
     * 更新时间
     */
    private String gxsj;

    /**
     *  评论总数
     */
    private int comment_num;
    /**
     * 点赞图像
     */
    private String likes_id;
    /**
     * 是否收藏   0未收藏，非0已收藏
     */
    private String collection_id;
    /**
     * 是否关注   0未关注，非0已关注
     */
    private String follow_id;

    private String post_content_type;//0:文本 1图片 2视频
    private String comment_detail;
    /**
     * Nothing in this class derives this list from post_imgs; it is filled through its setter or
     * when read back from a parcel, where a null list stays null.
     */
    private List<MultiImageView.PhotoInfo> dynamict_imgList;
    /**
     * post_video_time, post_video_height and post_video_width are text; nothing here parses them
     * into numbers.
     */
    private String post_video_time;
    private String post_video_height;
    private String post_video_width;
    private String privilege_logo;
    /**
     * Parcelled first, ahead of every other field.
     */
    private int is_expiration;

    /**
     * For logging; it leaves out is_expiration, privilege_logo, post_video_height and
     * post_video_width, and prints a null String field as null.
     */
    @Override
    public String toString() {
        return "PostBean{" +
                "user_img='" + user_img + '\'' +
                ", user_nickname='" + user_nickname + '\'' +
                ", post_id=" + post_id +
                ", user_id='" + user_id + '\'' +
                ", post_type='" + post_type + '\'' +
                ", type_id=" + type_id +
                ", circle_id=" + circle_id +
                ", post_cover='" + post_cover + '\'' +
                ", post_content='" + post_content + '\'' +
                ", post_imgs='" + post_imgs + '\'' +
                ", post_video='" + post_video + '\'' +
                ", post_video_time='" + post_video_time + '\'' +
                ", post_likes=" + post_likes +
                ", post_looks=" + post_looks +
                ", post_report=" + post_report +
                ", lrsj='" + lrsj + '\'' +
                ", lrzh='" + lrzh + '\'' +
                ", zt='" + zt + '\'' +
                ", bz='" + bz + '\'' +
                ", gxsj='" + gxsj + '\'' +
                ", comment_num=" + comment_num +
                ", likes_id='" + likes_id + '\'' +
                ", collection_id='" + collection_id + '\'' +
                ", follow_id='" + follow_id + '\'' +
                ", post_content_type='" + post_content_type + '\'' +
                ", comment_detail='" + comment_detail + '\'' +
                ", dynamict_imgList=" + dynamict_imgList +
                '}';
    }

    public int getIs_expiration() {
        return is_expiration;
    }

    public void setIs_expiration(int is_expiration) {
        this.is_expiration = is_expiration;
    }

    public String getPrivilege_logo() {
        return privilege_logo;
    }

    public void setPrivilege_logo(String privilege_logo) {
        this.privilege_logo = privilege_logo;
    }

    public String getPost_video_height() {
        return post_video_height;
    }

    public void setPost_video_height(String post_video_height) {
        this.post_video_height = post_video_height;
    }

    public String getPost_video_width() {
        return post_video_width;
    }

    public void setPost_video_width(String post_video_width) {
        this.post_video_width = post_video_width;
    }

    public String getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    /**
     * Example: post_content_type "1" with post_imgs "a.jpg" gives TYPE_CONTENT_IMG, while "1" with
     * null or empty post_imgs gives TYPE_CONTENT_TEXT. "2" gives TYPE_CONTENT_VIDEO without
     * looking at post_video, and "0", null or any other value gives TYPE_CONTENT_TEXT. Calling
     * equals on the literal means a null post_content_type cannot throw.
     */
    @Override
    public int getItemType() {
        if ("1".equals(post_content_type)) {
            // TextUtils.isEmpty treats both null and "" as empty, so an image post with no images
            // is shown as text.
            if (TextUtils.isEmpty(post_imgs)) {
                return TYPE_CONTENT_TEXT;
            }
            return TYPE_CONTENT_IMG;
        } else if ("2".equals(post_content_type)) {
            return TYPE_CONTENT_VIDEO;
        }
        return TYPE_CONTENT_TEXT;
    }

    public List<MultiImageView.PhotoInfo> getDynamict_imgList() {
        return dynamict_imgList;
    }

    public void setDynamict_imgList(List<MultiImageView.PhotoInfo> dynamict_imgList) {
        this.dynamict_imgList = dynamict_imgList;
    }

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

    public String getComment_detail() {
        return comment_detail;
    }

    public void setComment_detail(String comment_detail) {
        this.comment_detail = comment_detail;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(int circle_id) {
        this.circle_id = circle_id;
    }

    public String getPost_cover() {
        return post_cover;
    }

    public void setPost_cover(String post_cover) {
        this.post_cover = post_cover;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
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

    public int getPost_likes() {
        return post_likes;
    }

    public void setPost_likes(int post_likes) {
        this.post_likes = post_likes;
    }

    public int getPost_looks() {
        return post_looks;
    }

    public void setPost_looks(int post_looks) {
        this.post_looks = post_looks;
    }

    public int getPost_report() {
        return post_report;
    }

    public void setPost_report(int post_report) {
        this.post_report = post_report;
    }


    public String getLrsj() {
        return lrsj;
    }

    public void setLrsj(String lrsj) {
        this.lrsj = lrsj;
    }

    public String getLrzh() {
        return lrzh;
    }

    public void setLrzh(String lrzh) {
        this.lrzh = lrzh;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getGxsj() {
        return gxsj;
    }

    public void setGxsj(String gxsj) {
        this.gxsj = gxsj;
    }


    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getLikes_id() {
        return likes_id;
    }

    public void setLikes_id(String likes_id) {
        this.likes_id = likes_id;
    }

    public String getFollow_id() {
        return follow_id;
    }

    public void setFollow_id(String follow_id) {
        this.follow_id = follow_id;
    }


    /**
     * Declared explicitly because adding the Parcel constructor removes the implicit no-argument
     * one; every field starts at null or 0.
     */
    public PostBean() {
    }

    /**
     * 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format. The Parcel constructor reads the same sequence of
     * types, so a write added, removed or moved without the same change there shifts every later
     * value into the wrong field. For example, is_expiration goes first as an int and
     * privilege_logo second as a String, which is not the declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.is_expiration);
        dest.writeString(this.privilege_logo);
        dest.writeString(this.user_img);
        dest.writeString(this.user_nickname);
        dest.writeInt(this.post_id);
        dest.writeString(this.user_id);
        dest.writeString(this.post_type);
        dest.writeInt(this.type_id);
        dest.writeInt(this.circle_id);
        dest.writeString(this.post_cover);
        dest.writeString(this.post_content);
        dest.writeString(this.post_imgs);
        dest.writeString(this.post_video);
        dest.writeString(this.post_video_time);
        dest.writeInt(this.post_likes);
        dest.writeInt(this.post_looks);
        dest.writeInt(this.post_report);
        dest.writeString(this.post_video_height);
        dest.writeString(this.post_video_width);
        dest.writeString(this.lrsj);
        dest.writeString(this.lrzh);
        dest.writeString(this.zt);
        dest.writeString(this.bz);
        dest.writeString(this.gxsj);
        dest.writeInt(this.comment_num);
        dest.writeString(this.likes_id);
        dest.writeString(this.collection_id);
        dest.writeString(this.follow_id);
        dest.writeString(this.post_content_type);
        dest.writeString(this.comment_detail);
        // writeTypedList writes a length and then each PhotoInfo; a null list is written as length
        // -1.
        dest.writeTypedList(this.dynamict_imgList);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote, because a Parcel carries no field names
     * to catch a mismatch in count or type.
     */
    protected PostBean(Parcel in) {
        this.is_expiration = in.readInt();
        this.privilege_logo = in.readString();
        this.user_img = in.readString();
        this.user_nickname = in.readString();
        this.post_id = in.readInt();
        this.user_id = in.readString();
        this.post_type = in.readString();
        this.type_id = in.readInt();
        this.circle_id = in.readInt();
        this.post_cover = in.readString();
        this.post_content = in.readString();
        this.post_imgs = in.readString();
        this.post_video = in.readString();
        this.post_video_time = in.readString();
        this.post_likes = in.readInt();
        this.post_looks = in.readInt();
        this.post_report = in.readInt();
        this.post_video_height = in.readString();
        this.post_video_width = in.readString();
        this.lrsj = in.readString();
        this.lrzh = in.readString();
        this.zt = in.readString();
        this.bz = in.readString();
        this.gxsj = in.readString();
        this.comment_num = in.readInt();
        this.likes_id = in.readString();
        this.collection_id = in.readString();
        this.follow_id = in.readString();
        this.post_content_type = in.readString();
        this.comment_detail = in.readString();
        // createTypedArrayList rebuilds each element through PhotoInfo's CREATOR and returns null
        // when -1 was written, so a null list survives the round trip.
        this.dynamict_imgList = in.createTypedArrayList(MultiImageView.PhotoInfo.CREATOR);
    }

    /**
     * Required by Parcelable: Android calls createFromParcel to rebuild a PostBean and newArray to
     * size typed arrays, and the field must be public, static and named CREATOR.
     */
    public static final Creator<PostBean> CREATOR = new Creator<PostBean>() {
        @Override
        public PostBean createFromParcel(Parcel source) {
            return new PostBean(source);
        }

        @Override
        public PostBean[] newArray(int size) {
            return new PostBean[size];
        }
    };
}
