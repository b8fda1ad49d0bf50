/*
 * Represents one comment on a post together with its nested replies, passed between Android
 * components through a Parcel. writeToParcel and the Parcel constructor share one fixed field
 * order, and CREATOR is how Android rebuilds an instance. The other members only store and return
 * values.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PostCommentBean implements Parcelable {

    private int is_expiration;
    private String privilege_logo;
    private int comment_id;
    private int post_id;
    private String user_id;
    /**
     * Stored separately from replyList, so it need not equal replyList.size(); nothing here keeps
     * the two in step.
     */
    private int replyTotalCount;
    private String user_nickname;
    private String user_img;
    private String comment_detail;
    private String comment_img;
    /**
     * Held as text, not a boolean; nothing here interprets its value.
     */
    private String is_anonymous;
    private int comment_likes;
    private String lrsj;
    private String lrzh;
    private String zt;
    private String bz;
    private String gxsj;
    /**
     * May be null on a new instance, but after a parcel round trip it is never null, because the
     * reader always creates a list.
     */
    private List<PostReplyBean> replyList;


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

    public int getReplyTotalCount() {
        return replyTotalCount;
    }

    public void setReplyTotalCount(int replyTotalCount) {
        this.replyTotalCount = replyTotalCount;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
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

    public String getComment_detail() {
        return comment_detail;
    }

    public void setComment_detail(String comment_detail) {
        this.comment_detail = comment_detail;
    }

    public String getComment_img() {
        return comment_img;
    }

    public void setComment_img(String comment_img) {
        this.comment_img = comment_img;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public int getComment_likes() {
        return comment_likes;
    }

    public void setComment_likes(int comment_likes) {
        this.comment_likes = comment_likes;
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

    public List<PostReplyBean> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<PostReplyBean> replyList) {
        this.replyList = replyList;
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is the wire format shared with the Parcel constructor: comment_id and post_id go
     * first, then is_expiration and privilege_logo, which is not the declaration order. Any change
     * must be mirrored there, or later values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.comment_id);
        dest.writeInt(this.post_id);
        dest.writeInt(this.is_expiration);
        dest.writeString(this.privilege_logo);
        dest.writeString(this.user_id);
        dest.writeInt(this.replyTotalCount);
        dest.writeString(this.user_nickname);
        dest.writeString(this.user_img);
        dest.writeString(this.comment_detail);
        dest.writeString(this.comment_img);
        dest.writeString(this.is_anonymous);
        dest.writeInt(this.comment_likes);
        dest.writeString(this.lrsj);
        dest.writeString(this.lrzh);
        dest.writeString(this.zt);
        dest.writeString(this.bz);
        dest.writeString(this.gxsj);
        // writeList stores the size and then each element through writeValue, so every reply must
        // be of a type a Parcel can write; a null list is written as size -1.
        dest.writeList(this.replyList);
    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-argument one.
     */
    public PostCommentBean() {
    }

    /**
     * Reads exactly the sequence writeToParcel wrote, since the Parcel has no field names to catch
     * a mismatch.
     */
    protected PostCommentBean(Parcel in) {
        this.comment_id = in.readInt();
        this.post_id = in.readInt();
        this.is_expiration= in.readInt();
        this.privilege_logo =in.readString();
        this.user_id = in.readString();
        this.replyTotalCount = in.readInt();
        this.user_nickname = in.readString();
        this.user_img = in.readString();
        this.comment_detail = in.readString();
        this.comment_img = in.readString();
        this.is_anonymous = in.readString();
        this.comment_likes = in.readInt();
        this.lrsj = in.readString();
        this.lrzh = in.readString();
        this.zt = in.readString();
        this.bz = in.readString();
        this.gxsj = in.readString();
        // Created first because readList fills an existing list. When -1 was written no element is
        // read, so a null replyList comes back as an empty ArrayList.
        this.replyList = new ArrayList<PostReplyBean>();
        // The PostReplyBean class loader is used to resolve each reply's class while reading.
        in.readList(this.replyList, PostReplyBean.class.getClassLoader());
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of the requested size with every slot null.
     */
    public static final Creator<PostCommentBean> CREATOR = new Creator<PostCommentBean>() {
        @Override
        public PostCommentBean createFromParcel(Parcel source) {
            return new PostCommentBean(source);
        }

        @Override
        public PostCommentBean[] newArray(int size) {
            return new PostCommentBean[size];
        }
    };
}
