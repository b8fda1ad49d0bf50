/*
 * Shows a points leaderboard with a per-row "help" button. initView loads the signed-in user's
 * avatar and builds the list adapter; start() requests the ranking data and fills the user's own
 * rank, their points and the list rows. A row's button calls setHelps, which posts the help
 * request and redraws the list once it succeeds. The adapter is kept in mAdapter so both the load
 * callback and the help callback update the same list.
 */
package com.talrovik.nanguai.tuiyou.ui.task

import android.content.Context
import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.extension.setInvisible
import com.talrovik.nanguai.tuiyou.invisible
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.view.AvatarView

class RankingActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RankingActivity::class.java))
        }
    }

    /**
     * Null until initView assigns it; the callbacks in start and setHelps use safe calls on it.
     */
    var mAdapter: BaseAdapter<UserBean>? = null

    override fun initView() {
        setTitle(R.string.me_ranking)

        // The header avatar is only loaded for a logged-in user; each argument reads the stored
        // user again, so a null user yields null fields.
        if (AppData.isLogin()) {
            findViewById<AvatarView>(R.id.iv_me_avatar).load(
                AppData.getUser()?.user_img,
                AppData.getUser()?.is_expiration == 1,
                AppData.getUser()?.privilege_logo
            )
        }

        mAdapter = object : BaseAdapter<UserBean>(R.layout.item_user_ranking) {
            override fun convert(holder: BaseViewHolder, item: UserBean) {

                holder.getView<AvatarView>(R.id.iv_avatar).load(
                    item.user_img,
                    item.is_expiration == 1,
                    item.privilege_logo
                )
                holder.setText(R.id.tv_nickname, item.user_nickname)
                    .setText(R.id.tv_integral, item.user_money.toString())
                val tvHelp = holder.getView<TextView>(R.id.tv_help)
                // A row can be helped only while is_helps is 0; after that the button is disabled
                // and its label changes.
                tvHelp.isEnabled = item.is_helps == 0
                tvHelp.text = if (item.is_helps == 0) "助力" else "已助力"
                // The flag passed here is whether this row belongs to the signed-in user, matched
                // by user_id.
                tvHelp.invisible(item.user_id == AppData.userId)
                tvHelp.setOnClickListener {
                    setHelps(item, holder.layoutPosition)
                }

                // Ranks 1 to 3 show a medal image in place of the number text; any other rank, for
                // example 7, hides the image and shows "7".
                when (item.rank_num) {
                    1 -> {
                        holder.setInvisible(R.id.iv_ranking, false)
                            .setVisible(R.id.tv_ranking, false)
                            .setImageResource(R.id.iv_ranking, R.drawable.ic_ranking_1)
                    }
                    2 -> {
                        holder.setInvisible(R.id.iv_ranking, false)
                            .setVisible(R.id.tv_ranking, false)
                            .setImageResource(R.id.iv_ranking, R.drawable.ic_ranking_2)
                    }
                    3 -> {
                        holder.setInvisible(R.id.iv_ranking, false)
                            .setVisible(R.id.tv_ranking, false)
                            .setImageResource(R.id.iv_ranking, R.drawable.ic_ranking_3)
                    }
                    else -> {
                        holder.setInvisible(R.id.iv_ranking, true)
                            .setVisible(R.id.tv_ranking, true)
                            .setText(R.id.tv_ranking, item.rank_num.toString())
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
    }

    fun setHelps(item: UserBean, position: Int) {
        requestService(
            RetrofitManager.service.helpsRanking(
                HttpBody.newInstance()
                    .add("helps_user_id", item.user_id)
                    .toJson()
            )
        ) {
            // The row is changed locally only inside the success callback, and the whole list is
            // redrawn so its button switches to the disabled, already-helped state.
            item.is_helps = 1
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun initListener() {
        super.initListener()

    }

    override fun initData() {
    }

    override fun layoutId() = R.layout.activity_ranking

    override fun start() {
        requestService(RetrofitManager.service.getRankingList(HttpBody.newInstance().toJson())) {
            // A rank of 0 shows a "none yet" placeholder; any other rank, for example 12, is shown
            // after the label.
            if (it?.userMap?.rank_num == 0) {
                findViewById<TextView>(R.id.tv_ranking).text = "我的排名：暂无"
            } else {
                findViewById<TextView>(R.id.tv_ranking).text = "我的排名：${it?.userMap?.rank_num}"
            }
            findViewById<TextView>(R.id.tv_integral).text = "南瓜：${it?.userMap?.user_money}"
            // Replaces all adapter rows with the server's rankingList.
            mAdapter?.setList(it?.rankingList)
        }
    }
}
