/*
 * Models one circle-category response as three lists: category tabs, circles and carousel entries.
 * Each is a static nested bean whose getters and setters store and return the exact objects passed
 * in. The circle entry is also a multi-item adapter entry and an Android Parcelable, so it can be
 * shown in a multi-type list and passed in an Intent or Bundle. The category and circle entries
 * each carry a boolean select flag that is changed only through its setter. The other members only
 * store values.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 圈子分类
 */

public class CircleTypeBean {

    /**
     * Each list is null until assigned. The getters return that same reference, so callers must
     * check for null before iterating, and edits made through a returned list change this bean's
     * state.
     */
    private List<TypeListBean> typeList;
    private List<ListBean> list;
    private List<CarouselListBean> carouselList;

    public List<TypeListBean> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<TypeListBean> typeList) {
        this.typeList = typeList;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<CarouselListBean> getCarouselList() {
        return carouselList;
    }

    public void setCarouselList(List<CarouselListBean> carouselList) {
        this.carouselList = carouselList;
    }

    /**
     * One category entry. type_id and type_sort are ints while follow_id is a String. The five
     * fields typed Object accept any value, so code reading them must null-check and then cast or
     * call toString.
     */
    public static class TypeListBean {
        private String follow_id;
        private int type_id;
        private String type_name;
        private int type_sort;
        private Object lrsj;
        private Object lrzh;
        private Object zt;
        private Object bz;
        private Object gxsj;

        /**
         * Defaults to false and changes only through setSelect; nothing else in this class reads
         * or writes it.
         */
        private boolean select;

        public String getFollow_id() {
            return follow_id;
        }

        public void setFollow_id(String follow_id) {
            this.follow_id = follow_id;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public int getType_id() {
            return type_id;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public int getType_sort() {
            return type_sort;
        }

        public void setType_sort(int type_sort) {
            this.type_sort = type_sort;
        }

        public Object getLrsj() {
            return lrsj;
        }

        public void setLrsj(Object lrsj) {
            this.lrsj = lrsj;
        }

        public Object getLrzh() {
            return lrzh;
        }

        public void setLrzh(Object lrzh) {
            this.lrzh = lrzh;
        }

        public Object getZt() {
            return zt;
        }

        public void setZt(Object zt) {
            this.zt = zt;
        }

        public Object getBz() {
            return bz;
        }

        public void setBz(Object bz) {
            this.bz = bz;
        }

        public Object getGxsj() {
            return gxsj;
        }

        public void setGxsj(Object gxsj) {
            this.gxsj = gxsj;
        }
    }

    /**
     * One circle entry, which also carries recommendation data through the recommend_* fields. It
     * reports item type 0 to the multi-item adapter. It implements Parcelable through
     * writeToParcel, the Parcel constructor and CREATOR, and these three must stay in step with
     * each other.
     */
    public static class ListBean implements MultiItemEntity, Parcelable {



        /**
         * circle_id : 1
         * type_id : 1
         * circle_img :
         * circle_name : 测试
         * circle_recommend : 0
         * circle_sort : 1
         * lrsj :
         * lrzh :
         * zt :
         * bz :
         * gxsj :
         */


        private int circle_id;
        private int type_id;
        private String circle_img;
        private String circle_name;
        private String circle_content;
        private String user_id;
        /**
         * circle_recommend and circle_sort are plain ints, so a value that is never set reads as 0
         * rather than null.
         */
        private int circle_recommend;
        private int circle_sort;
        private String lrsj;
        private String lrzh;
        private String zt;
        private String bz;
        private String gxsj;
        private String follow_id;
        private String circle_link;
        private String circle_ggimg;
        private int post_num;

        /**
         * The recommend_* fields, join_id and the name, logo and condition strings declared
         * further down live only in memory. Both toString and the parcel code leave them out.
         */
        private int recommend_id;
        private String recommend_type;
        private int recommend_time;
        private int recommend_num;
        private String join_id;
        private int recommend_sort;
        private String recommend_state;

        public int getRecommend_id() {
            return recommend_id;
        }

        public void setRecommend_id(int recommend_id) {
            this.recommend_id = recommend_id;
        }

        public String getRecommend_type() {
            return recommend_type;
        }

        public void setRecommend_type(String recommend_type) {
            this.recommend_type = recommend_type;
        }

        public String getJoin_id() {
            return join_id;
        }

        public void setJoin_id(String join_id) {
            this.join_id = join_id;
        }

        public int getRecommend_num() {
            return recommend_num;
        }

        public void setRecommend_num(int recommend_num) {
            this.recommend_num = recommend_num;
        }

        public int getRecommend_sort() {
            return recommend_sort;
        }

        public void setRecommend_sort(int recommend_sort) {
            this.recommend_sort = recommend_sort;
        }

        public int getRecommend_time() {
            return recommend_time;
        }

        public void setRecommend_time(int recommend_time) {
            this.recommend_time = recommend_time;
        }

        private String recommend_name;
        private String recommend_logo;
        private String recommend_condition;

        public String getRecommend_name() {
            return recommend_name;
        }

        public void setRecommend_name(String recommend_name) {
            this.recommend_name = recommend_name;
        }

        public String getRecommend_logo() {
            return recommend_logo;
        }

        public void setRecommend_logo(String recommend_logo) {
            this.recommend_logo = recommend_logo;
        }

        public String getRecommend_condition() {
            return recommend_condition;
        }

        public void setRecommend_condition(String recommend_condition) {
            this.recommend_condition = recommend_condition;
        }

        public String getRecommend_state() {
            return recommend_state;
        }

        public void setRecommend_state(String recommend_state) {
            this.recommend_state = recommend_state;
        }

        /**
         * Separate from the recommend fields and never written to the parcel, so a bean rebuilt
         * from a Parcel always starts with this flag false.
         */
        private boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        @Override
        public String toString() {
            // Prints seventeen fields, circle_ggimg included, but none of the recommend fields or
            // the select flag. String fields are wrapped in single quotes, so a null circle_name
            // prints as circle_name='null' and an empty one as circle_name=''.
            return "ListBean{" +
                    "circle_id=" + circle_id +
                    ", type_id=" + type_id +
                    ", circle_img='" + circle_img + '\'' +
                    ", circle_ggimg='" + circle_ggimg + '\'' +
                    ", circle_name='" + circle_name + '\'' +
                    ", circle_content='" + circle_content + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", circle_recommend=" + circle_recommend +
                    ", circle_sort=" + circle_sort +
                    ", lrsj='" + lrsj + '\'' +
                    ", lrzh='" + lrzh + '\'' +
                    ", zt='" + zt + '\'' +
                    ", bz='" + bz + '\'' +
                    ", gxsj='" + gxsj + '\'' +
                    ", follow_id='" + follow_id + '\'' +
                    ", circle_link='" + circle_link + '\'' +
                    ", post_num=" + post_num +
                    '}';
        }

        public String getCircle_ggimg() {
            return circle_ggimg;
        }

        public void setCircle_ggimg(String circle_ggimg) {
            this.circle_ggimg = circle_ggimg;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getCircle_link() {
            return circle_link;
        }

        public void setCircle_link(String circle_link) {
            this.circle_link = circle_link;
        }

        public String getCircle_content() {
            return circle_content;
        }

        public void setCircle_content(String circle_content) {
            this.circle_content = circle_content;
        }

        public int getCircle_id() {
            return circle_id;
        }

        public void setCircle_id(int circle_id) {
            this.circle_id = circle_id;
        }

        public int getType_id() {
            return type_id;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        public String getCircle_img() {
            return circle_img;
        }

        public void setCircle_img(String circle_img) {
            this.circle_img = circle_img;
        }

        public String getCircle_name() {
            return circle_name;
        }

        public void setCircle_name(String circle_name) {
            this.circle_name = circle_name;
        }

        public int getCircle_recommend() {
            return circle_recommend;
        }

        public void setCircle_recommend(int circle_recommend) {
            this.circle_recommend = circle_recommend;
        }

        public int getCircle_sort() {
            return circle_sort;
        }

        public void setCircle_sort(int circle_sort) {
            this.circle_sort = circle_sort;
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

        public int getPost_num() {
            return post_num;
        }

        public void setPost_num(int post_num) {
            this.post_num = post_num;
        }

        @Override
        public int getItemType() {
            return 0;
        }



        /**
         * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so
         * this one is written out to let a bean be created empty and filled through setters.
         */
        public ListBean() {
        }


        /**
         * Returns 0 because none of the written fields is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes sixteen values in a fixed order, ints through writeInt and strings through
         * writeString, which accepts null. The Parcel constructor reads them back in exactly this
         * order. Adding, removing or reordering a line here needs the same change there, or every
         * later field is read from the wrong slot.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.circle_id);
            dest.writeInt(this.type_id);
            dest.writeString(this.circle_img);
            dest.writeString(this.circle_name);
            dest.writeString(this.circle_content);
            dest.writeString(this.user_id);
            dest.writeInt(this.circle_recommend);
            dest.writeInt(this.circle_sort);
            dest.writeString(this.lrsj);
            dest.writeString(this.lrzh);
            dest.writeString(this.zt);
            dest.writeString(this.bz);
            dest.writeString(this.gxsj);
            dest.writeString(this.follow_id);
            dest.writeString(this.circle_link);
            dest.writeInt(this.post_num);
        }

        /**
         * Rebuilds a bean from the sequence writeToParcel produced. circle_ggimg, join_id, the
         * recommend_* fields and the select flag are not in the stream, so they keep Java
         * defaults: null for strings, 0 for ints and false for the flag. For example, a bean sent
         * with recommend_num 5 and isSelect true comes back with 0 and false.
         */
        protected ListBean(Parcel in) {
            this.circle_id = in.readInt();
            this.type_id = in.readInt();
            this.circle_img = in.readString();
            this.circle_name = in.readString();
            this.circle_content = in.readString();
            this.user_id = in.readString();
            this.circle_recommend = in.readInt();
            this.circle_sort = in.readInt();
            this.lrsj = in.readString();
            this.lrzh = in.readString();
            this.zt = in.readString();
            this.bz = in.readString();
            this.gxsj = in.readString();
            this.follow_id = in.readString();
            this.circle_link = in.readString();
            this.post_num = in.readInt();
        }

        /**
         * Android uses CREATOR to rebuild ListBean objects from a Parcel. newArray only allocates
         * an array of nulls of the requested size, as typed Parcelable arrays require.
         */
        public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }

    /**
     * One carousel entry. It implements neither MultiItemEntity nor Parcelable, so it has no item
     * type and cannot be written to a Parcel as it stands.
     */
    public static class CarouselListBean {

        /**
         * carousel_id : 1
         * carousel_name : 测试
         * carousel_img :
         * carousel_sort : 1
         * carousel_way :
         * carousel_url :
         * carousel_details :
         * lrsj :
         * lrzh :
         * zt :
         * bz :
         * gxsj :
         */

        private int carousel_id;
        /**
         * Only carousel_id and carousel_sort are ints. The remaining fields are strings kept
         * exactly as given, with no parsing of the way, url or details values.
         */
        private String carousel_name;
        private String carousel_img;
        private int carousel_sort;
        private String carousel_way;
        private String carousel_url;
        private String carousel_details;
        private String lrsj;
        private String lrzh;
        private String zt;
        private String bz;
        private String gxsj;

        public int getCarousel_id() {
            return carousel_id;
        }

        public void setCarousel_id(int carousel_id) {
            this.carousel_id = carousel_id;
        }

        public String getCarousel_name() {
            return carousel_name;
        }

        public void setCarousel_name(String carousel_name) {
            this.carousel_name = carousel_name;
        }

        public String getCarousel_img() {
            return carousel_img;
        }

        public void setCarousel_img(String carousel_img) {
            this.carousel_img = carousel_img;
        }

        public int getCarousel_sort() {
            return carousel_sort;
        }

        public void setCarousel_sort(int carousel_sort) {
            this.carousel_sort = carousel_sort;
        }

        public String getCarousel_way() {
            return carousel_way;
        }

        public void setCarousel_way(String carousel_way) {
            this.carousel_way = carousel_way;
        }

        public String getCarousel_url() {
            return carousel_url;
        }

        public void setCarousel_url(String carousel_url) {
            this.carousel_url = carousel_url;
        }

        public String getCarousel_details() {
            return carousel_details;
        }

        public void setCarousel_details(String carousel_details) {
            this.carousel_details = carousel_details;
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
    }
}
