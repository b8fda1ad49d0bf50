/*
 * Holds one record of fifteen values as an immutable data class, with a hand-written string form
 * used in place of the generated one.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean

/**
 * Every property is a non-null val, so every value must be given at construction; equals, hashCode
 * and copy are still generated from all fifteen.
 */
data class RecommendBean(val bz: String,
                         val gxsj: String,
                         val join_id: String,
                         val lrsj: String,
                         val lrzh: String,
                         val recommend_condition: String,
                         val recommend_id: Int,
                         val recommend_logo: String,
                         val recommend_name: String,
                         val recommend_num: Int,
                         val recommend_sort: Int,
                         val recommend_state: String,
                         val recommend_time: Int,
                         val recommend_type: String,
                         val zt: Int) {
    /**
     * Replaces the generated toString: String values are wrapped in single quotes and Int values
     * printed bare, e.g. recommend_id=3 beside bz='x'.
     */
    override fun toString(): String {
        return "RecommendBean(bz='$bz', gxsj='$gxsj', join_id='$join_id', lrsj='$lrsj', lrzh='$lrzh', recommend_condition='$recommend_condition', recommend_id=$recommend_id, recommend_logo='$recommend_logo', recommend_name='$recommend_name', recommend_num=$recommend_num, recommend_sort=$recommend_sort, recommend_state='$recommend_state', recommend_time=$recommend_time, recommend_type='$recommend_type', zt=$zt)"
    }
}
