/*
 * Holds a task and sign-in snapshot as plain mutable fields, with nested record types for the
 * reward list, the single reward map and the cumulative list, plus a fourth type, RechargeBean,
 * that no field of TaskBean refers to. No method computes anything: each getter returns the stored
 * value or reference as is, so a list handed out is the same instance that was set, and changes to
 * it show through. Int and long fields read 0 and references read null until set, so a caller
 * cannot tell "not supplied" from a real 0 by these accessors alone.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class TaskBean {

    /**
     * Stored as an int, not a boolean, and nothing here limits it to 0 or 1, so any range check
     * belongs to the code reading it.
     */
    private int is_signin;
    /**
     * Elements are RewardListBean, the one nested type that can feed a multi-item list adapter;
     * the list is kept by reference and stays null until setRewardList is called.
     */
    private List<RewardListBean> rewardList;
    private RewardMapBean rewardMap;
    private int user_days;
    /**
     * The field keeps a capital T, unlike its neighbours, so anything matching by field name must
     * use "Tips", while the accessor pair reads as getTips/setTips.
     */
    private String Tips;
    private String copywriting;//文案
    /**
     * Kept by reference like rewardList and null until set.
     */
    private List<CumulativeListBean> cumulativeList;

    public String getCopywriting() {
        return copywriting;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    public int getUser_is_package() {
        return user_is_package;
    }

    public void setUser_is_package(int user_is_package) {
        this.user_is_package = user_is_package;
    }

    /**
     * Declared after its accessors; field placement in a Java class does not affect access, so
     * this order has no effect on behaviour.
     */
    private int user_is_package;

    public long getUser_over_time() {
        return user_over_time;
    }

    public void setUser_over_time(long user_over_time) {
        this.user_over_time = user_over_time;
    }

    /**
     * The only long in TaskBean, so it holds values beyond 2,147,483,647 that an int field here
     * would overflow; nothing in this code fixes its unit.
     */
    private long user_over_time;

    public int getIs_signin() {
        return is_signin;
    }

    public void setIs_signin(int is_signin) {
        this.is_signin = is_signin;
    }

    /**
     * Returns the one RewardMapBean held, not a copy, or null before setRewardMap runs.
     */
    public RewardMapBean getRewardMap() {
        return rewardMap;
    }

    public void setRewardMap(RewardMapBean rewardMap) {
        this.rewardMap = rewardMap;
    }

    public int getUser_days() {
        return user_days;
    }

    public void setUser_days(int user_days) {
        this.user_days = user_days;
    }

    public String getTips() {
        return Tips;
    }

    public void setTips(String tips) {
        // No "this." is needed because the parameter tips differs from the field Tips in case, so
        // the parameter does not shadow the field.
        Tips = tips;
    }

    public List<RewardListBean> getRewardList() {
        return rewardList;
    }

    public void setRewardList(List<RewardListBean> rewardList) {
        this.rewardList = rewardList;
    }

    public List<CumulativeListBean> getCumulativeList() {
        return cumulativeList;
    }

    public void setCumulativeList(List<CumulativeListBean> cumulativeList) {
        this.cumulativeList = cumulativeList;
    }

    /**
     * One entry of cumulativeList: five int fields and five String fields, with no validation,
     * defaulting to 0 and null.
     */
    public static class CumulativeListBean {

        private int cumulative_id;
        private int cumulative_time;
        private int cumulative_type;
        private int cumulative_num;
        private int cumulative_type_id;
        /**
         * Kept as raw String rather than a parsed type, so whatever format it carries passes
         * through untouched.
         */
        private String lrsj;
        private String lrzh;
        private int zt;
        private String bz;
        private String gxsj;

        public int getCumulative_id() {
            return cumulative_id;
        }

        public void setCumulative_id(int cumulative_id) {
            this.cumulative_id = cumulative_id;
        }

        public int getCumulative_time() {
            return cumulative_time;
        }

        public void setCumulative_time(int cumulative_time) {
            this.cumulative_time = cumulative_time;
        }

        public int getCumulative_type() {
            return cumulative_type;
        }

        public void setCumulative_type(int cumulative_type) {
            this.cumulative_type = cumulative_type;
        }

        public int getCumulative_num() {
            return cumulative_num;
        }

        public void setCumulative_num(int cumulative_num) {
            this.cumulative_num = cumulative_num;
        }

        public int getCumulative_type_id() {
            return cumulative_type_id;
        }

        public void setCumulative_type_id(int cumulative_type_id) {
            this.cumulative_type_id = cumulative_type_id;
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

        public int getZt() {
            return zt;
        }

        public void setZt(int zt) {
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

    /**
     * A single object, not a list; its four int fields share the reward_ prefix with
     * RewardListBean but not that type's id, counters or String fields.
     */
    public static class RewardMapBean {

        private int reward_time;
        private int reward_type;
        private int reward_num;
        private int reward_type_id;

        public int getReward_time() {
            return reward_time;
        }

        public void setReward_time(int reward_time) {
            this.reward_time = reward_time;
        }

        public int getReward_type() {
            return reward_type;
        }

        public void setReward_type(int reward_type) {
            this.reward_type = reward_type;
        }

        public int getReward_num() {
            return reward_num;
        }

        public void setReward_num(int reward_num) {
            this.reward_num = reward_num;
        }

        public int getReward_type_id() {
            return reward_type_id;
        }

        public void setReward_type_id(int reward_type_id) {
            this.reward_type_id = reward_type_id;
        }
    }

    /**
     * Implements the adapter library's MultiItemEntity, so these rows can be placed in a
     * multi-type list adapter, which picks a layout from getItemType.
     */
    public static class RewardListBean implements MultiItemEntity {

        private int reward_id;
        private int reward_type;
        private int reward_achieve;
        private int reward_num;
        private String lrsj;
        private String lrzh;
        private int zt;
        private String bz;
        private String gxsj;
        /**
         * task_zt is a separate int from zt above; nothing in this class ties the two together.
         */
        private int task_zt;
        /**
         * These four counters are plain ints with no bounds; a negative value set here is returned
         * unchanged.
         */
        private int likes_num;
        private int comment_num;
        private int helps_num;
        private int post_num;

        public int getTask_zt() {
            return task_zt;
        }

        public void setTask_zt(int task_zt) {
            this.task_zt = task_zt;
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

        public int getHelps_num() {
            return helps_num;
        }

        public void setHelps_num(int helps_num) {
            this.helps_num = helps_num;
        }

        public int getPost_num() {
            return post_num;
        }

        public void setPost_num(int post_num) {
            this.post_num = post_num;
        }

        public int getReward_id() {
            return reward_id;
        }

        public void setReward_id(int reward_id) {
            this.reward_id = reward_id;
        }

        public int getReward_type() {
            return reward_type;
        }

        public void setReward_type(int reward_type) {
            this.reward_type = reward_type;
        }

        public int getReward_achieve() {
            return reward_achieve;
        }

        public void setReward_achieve(int reward_achieve) {
            this.reward_achieve = reward_achieve;
        }

        public int getReward_num() {
            return reward_num;
        }

        public void setReward_num(int reward_num) {
            this.reward_num = reward_num;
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

        public int getZt() {
            return zt;
        }

        public void setZt(int zt) {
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

        /**
         * Returns 0 for every instance whatever its fields hold, so in a multi-type adapter all
         * rows resolve to the single layout registered for type 0; a second row style would need a
         * different value here.
         */
        @Override
        public int getItemType() {
            return 0;
        }
    }
    /**
     * Carries every field of RewardListBean plus ten task_ fields, but does not implement
     * MultiItemEntity, so it cannot stand where that interface is required.
     */
    public static class RechargeBean {
        private int reward_id;
        private int reward_type;
        private int reward_achieve;
        private int reward_num;
        private String lrsj;
        private String lrzh;
        private int zt;
        private String bz;
        private String gxsj;
        private int task_zt;
        private int likes_num;
        private int comment_num;
        private int helps_num;
        private int post_num;
        /**
         * The spelling "lable" is part of the name, and getTask_lable/setTask_lable follow it.
         */
        private String task_lable;
        private int task_type_num;
        private int task_reward_num;
        /**
         * task_type_money and task_press are the only double fields in TaskBean, so sums of them
         * carry binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double task_type_money;
        private double task_press;
        private int task_reward_type;
        private int task_type;
        private int task_time;
        /**
         * A String while every other id in this file is an int, so comparisons need equals rather
         * than ==.
         */
        private String task_id;
        private String task_name;

        public String getTask_name() {
            return task_name;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public String getTask_lable() {
            return task_lable;
        }

        public void setTask_lable(String task_lable) {
            this.task_lable = task_lable;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public int getTask_time() {
            return task_time;
        }

        public void setTask_time(int task_time) {
            this.task_time = task_time;
        }

        public int getTask_type() {
            return task_type;
        }

        public void setTask_type(int task_type) {
            this.task_type = task_type;
        }

        public int getTask_type_num() {
            return task_type_num;
        }

        public void setTask_type_num(int task_type_num) {
            this.task_type_num = task_type_num;
        }

        public double getTask_type_money() {
            return task_type_money;
        }

        public void setTask_type_money(double task_type_money) {
            this.task_type_money = task_type_money;
        }

        public int getTask_reward_type() {
            return task_reward_type;
        }

        public void setTask_reward_type(int task_reward_type) {
            this.task_reward_type = task_reward_type;
        }

        public int getTask_reward_num() {
            return task_reward_num;
        }

        public void setTask_reward_num(int task_reward_num) {
            this.task_reward_num = task_reward_num;
        }

        public int getZt() {
            return zt;
        }

        public void setZt(int zt) {
            this.zt = zt;
        }

        public int getTask_zt() {
            return task_zt;
        }

        public void setTask_zt(int task_zt) {
            this.task_zt = task_zt;
        }

        /**
         * Returns the stored double as set; nothing here confines it to a range such as 0 to 1.
         */
        public double getTask_press() {
            return task_press;
        }

        public void setTask_press(double task_press) {
            this.task_press = task_press;
        }

        public int getReward_id() {
            return reward_id;
        }

        public void setReward_id(int reward_id) {
            this.reward_id = reward_id;
        }

        public int getReward_type() {
            return reward_type;
        }

        public void setReward_type(int reward_type) {
            this.reward_type = reward_type;
        }

        public int getReward_achieve() {
            return reward_achieve;
        }

        public void setReward_achieve(int reward_achieve) {
            this.reward_achieve = reward_achieve;
        }

        public int getReward_num() {
            return reward_num;
        }

        public void setReward_num(int reward_num) {
            this.reward_num = reward_num;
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

        public int getHelps_num() {
            return helps_num;
        }

        public void setHelps_num(int helps_num) {
            this.helps_num = helps_num;
        }

        public int getPost_num() {
            return post_num;
        }

        public void setPost_num(int post_num) {
            this.post_num = post_num;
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


        /**
         * bz, like lrsj, lrzh and gxsj, is kept as raw text with no parsing or trimming.
         */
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
