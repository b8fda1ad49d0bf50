/*
 * Carries one user's profile, counters and follow details, and moves them between Android
 * components through Parcelable. writeToParcel and the Parcel constructor form a pair: the
 * constructor reads the values back in exactly the order and type they were written, and CREATOR
 * is the entry point Android uses to reach that constructor. Thirty-seven of the forty-three
 * fields travel this way; the other six come back as null or 0 in a copy rebuilt from a Parcel.
 * toString prints a subset of fields, and getItemType lets the bean sit in a multi-type list
 * adapter under type 0.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class UserBean implements Parcelable, MultiItemEntity {

    /**
     * Kept as a String, so the one-argument constructor and any comparison treat the id as text; a
     * null written to a Parcel reads back as null.
     */
    private String user_id;
    private String user_code;
    private String user_phone;
    private String user_paw;
    private String user_nickname;
    private String user_img;
    private String user_sex;
    private String user_autograph;
    private String user_money;//平台币
    /**
     * Not written by writeToParcel, so after a Parcel round trip this reads back as null.
     */
    private String user_money_tuidian;//推点
    /**
     * level_num is an int while is_like, is_comment and is_admin below are Strings, so those flags
     * must be compared as text with equals, not as numbers.
     */
    private int level_num;
    private String is_like;
    private String is_comment;
    private String is_admin;
    private String user_is_ranking;
    private int user_days;
    private int user_recommend;
    private String lrsj;
    private String lrzh;
    private String zt;
    private String bz;
    private String gxsj;
    private String qrCode;
    private String time;
    /**
     * is_expiration is an int and expiration_date a String; nothing here keeps the two consistent
     * with each other.
     */
    private int is_expiration;
    private String expiration_date;
    private String privilege_logo;//专属标签
    /**
     * Neither privilege_name nor the counters' neighbour user_money_tuidian is parcelled, so this
     * also comes back null after a round trip.
     */
    private String privilege_name;//等级
    private int post_num;//动态数量
    private int likes_num;//点赞数量
    private int comment_num;//评论数量
    private int follow_num;//关注
    private int looks_num;//粉丝
    private int collection_num;//收藏
    private int rank_num;//排名
    private int is_helps;//互助
    /**
     * follow_id, follow_type and follow_type_id are all Strings, including the id, and are the
     * last three values written to a Parcel.
     */
    private String follow_id;
    private String follow_type;
    private String follow_type_id;
    /**
     * recommend_id, recommend_num, level_logo and user_is_watch are never written to or read from
     * a Parcel, so a rebuilt copy holds 0, 0, null and null for them.
     */
    private int recommend_id;
    private int recommend_num;
    private String level_logo;
    private String user_is_watch;

    /**
     * Leaves every field at its default: null for Strings, 0 for ints.
     */
    public UserBean() {
    }

    /**
     * Sets only user_id; every other field stays null or 0.
     */
    public UserBean(String user_id) {
        this.user_id = user_id;
    }


    @Override
    public String toString() {
        // Prints twenty-three fields; user_id, user_money and follow_type_id are left unquoted
        // while other Strings are quoted, so a null user_id shows as user_id=null but a null
        // user_code as user_code='null'. Counters, qrCode, time, the privilege, expiration and
        // recommend fields, level_logo, user_is_watch, user_is_ranking and user_money_tuidian are
        // not printed.
        return "UserBean{" +
                "user_id=" + user_id +
                ", user_code='" + user_code + '\'' +
                ", user_phone='" + user_phone + '\'' +
                ", user_paw='" + user_paw + '\'' +
                ", user_nickname='" + user_nickname + '\'' +
                ", user_img='" + user_img + '\'' +
                ", user_sex='" + user_sex + '\'' +
                ", user_autograph='" + user_autograph + '\'' +
                ", user_money=" + user_money +
                ", level_num=" + level_num +
                ", is_like='" + is_like + '\'' +
                ", is_comment='" + is_comment + '\'' +
                ", is_admin='" + is_admin + '\'' +
                ", user_days=" + user_days +
                ", user_recommend=" + user_recommend +
                ", lrsj='" + lrsj + '\'' +
                ", lrzh='" + lrzh + '\'' +
                ", zt='" + zt + '\'' +
                ", bz='" + bz + '\'' +
                ", gxsj='" + gxsj + '\'' +
                ", follow_id='" + follow_id + '\'' +
                ", follow_type='" + follow_type + '\'' +
                ", follow_type_id=" + follow_type_id +
                '}';
    }

    public String getPrivilege_name() {
        return privilege_name;
    }

    public void setPrivilege_name(String privilege_name) {
        this.privilege_name = privilege_name;
    }

    public String getUser_money_tuidian() {
        return user_money_tuidian;
    }

    public void setUser_money_tuidian(String user_money_tuidian) {
        this.user_money_tuidian = user_money_tuidian;
    }

    public int getRecommend_id() {
        return recommend_id;
    }

    public void setRecommend_id(int recommend_id) {
        this.recommend_id = recommend_id;
    }

    public int getRecommend_num() {
        return recommend_num;
    }

    public void setRecommend_num(int recommend_num) {
        this.recommend_num = recommend_num;
    }

    public String getLevel_logo() {
        return level_logo;
    }

    public void setLevel_logo(String level_logo) {
        this.level_logo = level_logo;
    }

    public String getUser_is_ranking() {
        return user_is_ranking;
    }

    public void setUser_is_ranking(String user_is_ranking) {
        this.user_is_ranking = user_is_ranking;
    }

    public String getUser_is_watch() {
        return user_is_watch;
    }

    public void setUser_is_watch(String user_is_watch) {
        this.user_is_watch = user_is_watch;
    }

    public int getIs_expiration() {
        return is_expiration;
    }

    public void setIs_expiration(int is_expiration) {
        this.is_expiration = is_expiration;
    }

    public String getExpiration_date() {
        return expiration_date;
    }

    public void setExpiration_date(String expiration_date) {
        this.expiration_date = expiration_date;
    }

    public String getPrivilege_logo() {
        return privilege_logo;
    }

    public void setPrivilege_logo(String privilege_logo) {
        this.privilege_logo = privilege_logo;
    }

    public int getIs_helps() {
        return is_helps;
    }

    public void setIs_helps(int is_helps) {
        this.is_helps = is_helps;
    }

    public int getPost_num() {
        return post_num;
    }

    public void setPost_num(int post_num) {
        this.post_num = post_num;
    }

    public int getLikes_num() {
        return likes_num;
    }

    public void setLikes_num(int likes_num) {
        this.likes_num = likes_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public int getLooks_num() {
        return looks_num;
    }

    public void setLooks_num(int looks_num) {
        this.looks_num = looks_num;
    }

    public int getCollection_num() {
        return collection_num;
    }

    public void setCollection_num(int collection_num) {
        this.collection_num = collection_num;
    }

    public int getRank_num() {
        return rank_num;
    }

    public void setRank_num(int rank_num) {
        this.rank_num = rank_num;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_paw() {
        return user_paw;
    }

    public void setUser_paw(String user_paw) {
        this.user_paw = user_paw;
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

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public String getUser_autograph() {
        return user_autograph;
    }

    public void setUser_autograph(String user_autograph) {
        this.user_autograph = user_autograph;
    }

    public String getUser_money() {
        return user_money;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }

    public int getLevel_num() {
        return level_num;
    }

    public void setLevel_num(int level_num) {
        this.level_num = level_num;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public int getUser_days() {
        return user_days;
    }

    public void setUser_days(int user_days) {
        this.user_days = user_days;
    }

    public int getUser_recommend() {
        return user_recommend;
    }

    public void setUser_recommend(int user_recommend) {
        this.user_recommend = user_recommend;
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

    public String getFollow_id() {
        return follow_id;
    }

    public void setFollow_id(String follow_id) {
        this.follow_id = follow_id;
    }

    public String getFollow_type() {
        return follow_type;
    }

    public void setFollow_type(String follow_type) {
        this.follow_type = follow_type;
    }

    public String getFollow_type_id() {
        return follow_type_id;
    }

    public void setFollow_type_id(String follow_type_id) {
        this.follow_type_id = follow_type_id;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild UserBean objects;
     * createFromParcel hands the Parcel to the protected constructor below.
     */
    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null.
            return new UserBean[size];
        }

    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here is matched by the read at the same position in UserBean(Parcel):
        // writeString by readString, writeInt by readInt. Adding, removing or reordering a line on
        // one side only shifts every later value, so, for example, a String is read where an int
        // was written.
        dest.writeString(this.user_id);
        dest.writeString(this.user_code);
        dest.writeString(this.user_phone);
        dest.writeString(this.user_paw);
        dest.writeString(this.user_nickname);
        dest.writeString(this.user_img);
        dest.writeString(this.user_sex);
        dest.writeString(this.user_autograph);
        dest.writeString(this.user_money);
        dest.writeInt(this.level_num);
        dest.writeString(this.is_like);
        dest.writeString(this.is_comment);
        dest.writeString(this.is_admin);
        dest.writeString(this.user_is_ranking);//是否显示排名
        dest.writeInt(this.user_days);
        dest.writeInt(this.user_recommend);
        dest.writeString(this.lrsj);
        dest.writeString(this.lrzh);
        dest.writeString(this.zt);
        dest.writeString(this.bz);
        dest.writeString(this.gxsj);
        dest.writeString(this.qrCode);
        dest.writeString(this.time);
        dest.writeInt(this.is_expiration);
        dest.writeString(this.expiration_date);
        dest.writeString(this.privilege_logo);
        dest.writeInt(this.post_num);
        dest.writeInt(this.likes_num);
        dest.writeInt(this.comment_num);
        dest.writeInt(this.follow_num);
        dest.writeInt(this.looks_num);
        dest.writeInt(this.collection_num);
        dest.writeInt(this.rank_num);
        dest.writeInt(this.is_helps);
        dest.writeString(this.follow_id);
        dest.writeString(this.follow_type);
        // Last value written; a new field can go at any position as long as the constructor reads
        // it at the same position.
        dest.writeString(this.follow_type_id);
    }

    /**
     * Reached through CREATOR.createFromParcel; reads the 37 values in the exact order
     * writeToParcel wrote them, and fields not read here keep their defaults.
     */
    protected UserBean(Parcel in) {
        this.user_id = in.readString();
        this.user_code = in.readString();
        this.user_phone = in.readString();
        this.user_paw = in.readString();
        this.user_nickname = in.readString();
        this.user_img = in.readString();
        this.user_sex = in.readString();
        this.user_autograph = in.readString();
        this.user_money = in.readString();
        this.level_num = in.readInt();
        this.is_like = in.readString();
        this.is_comment = in.readString();
        this.is_admin = in.readString();
        this.user_is_ranking = in.readString();
        this.user_days = in.readInt();
        this.user_recommend = in.readInt();
        this.lrsj = in.readString();
        this.lrzh = in.readString();
        this.zt = in.readString();
        this.bz = in.readString();
        this.gxsj = in.readString();
        this.qrCode = in.readString();
        this.time = in.readString();
        this.is_expiration = in.readInt();
        this.expiration_date = in.readString();
        this.privilege_logo = in.readString();
        this.post_num = in.readInt();
        this.likes_num = in.readInt();
        this.comment_num = in.readInt();
        this.follow_num = in.readInt();
        this.looks_num = in.readInt();
        this.collection_num = in.readInt();
        this.rank_num = in.readInt();
        this.is_helps = in.readInt();
        this.follow_id = in.readString();
        this.follow_type = in.readString();
        this.follow_type_id = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel holds no special objects such as file descriptors; the writes
        // above are only Strings and ints.
        return 0;
    }

    @Override
    public int getItemType() {
        // Every UserBean reports item type 0, so in a multi-type adapter all users share the
        // layout registered for 0.
        return 0;
    }
}
