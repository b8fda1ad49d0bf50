/*
 * Loads the card data once in start and feeds it to two instances of the inner CardAdapter.
 * mTipAdapter shows the cards in use without a use button; mAdapter shows the held cards with
 * counts and a use button. Both the first load and every successful use go through setData, so the
 * lists, the tip section and the empty hint always come from the latest server answer. CardAdapter
 * is inner so that its button can call the activity's useCard.
 */
package com.talrovik.nanguai.tuiyou.ui.card

import android.content.Context
import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.extension.loadImage
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CardBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CardDataBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.showToast

import kotlinx.android.synthetic.main.activity_card.*

/**
 * 我的卡券: the cards in use (tipList) and all cards held (list); using a card posts to the card's
 * own path (card_url) and the answer replaces both lists.
 */
class CardActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CardActivity::class.java))
        }
    }

    // false marks the in-use list, whose rows read 使用中 and hide the use button; true gives the
    // held list with counts.
    private val mTipAdapter = CardAdapter(false)
    private val mAdapter = CardAdapter(true)

    override fun layoutId(): Int = R.layout.activity_card

    override fun initData() {
    }

    override fun initView() {
        setTitle("我的卡券")
        mRecyclerViewTip.adapter = mTipAdapter
        mRecyclerView.adapter = mAdapter
    }

    override fun start() {
        // The body has no fields added, and the answer goes straight into setData.
        requestService(RetrofitManager.service.getUserCareData(HttpBody.newInstance().toJson()), { setData(it) })
    }

    // A null answer, or a null list inside it, counts as empty, which hides the tip section or
    // shows the empty hint.
    private fun setData(data: CardDataBean?) {
        val tipList = data?.tipList ?: emptyList()
        val list = data?.list ?: emptyList()
        mTipAdapter.setList(tipList)
        mAdapter.setList(list)
        // The two views follow different lists: with cards in use but none held, both the tip
        // section and the empty hint show.
        layout_tip.visibility = if (tipList.isEmpty()) View.GONE else View.VISIBLE
        tv_empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun useCard(card: CardBean) {
        val body = HttpBody.newInstance().add("card_id", card.card_id)
        // The path is taken from the card itself, so each card may post to its own endpoint. On
        // success the returned data replaces both lists, refreshing the counts and the in-use
        // section.
        requestService(RetrofitManager.service.useCard(card.card_url, body.toJson()), {
            showToast("使用成功")
            setData(it)
        })
    }

    /**
     * A card of the full list can be used while the user holds one (user_num > 0).
     */
    inner class CardAdapter(private val usable: Boolean) : BaseAdapter<CardBean>(R.layout.item_card) {
        override fun convert(holder: BaseViewHolder, item: CardBean) {
            // The row reads x2 for a card held twice.
            holder.loadImage(R.id.iv_logo, item.card_logo)
                .setText(R.id.tv_name, item.card_name)
                .setText(R.id.tv_type, item.card_type)
                .setText(R.id.tv_num, if (usable) "x${item.user_num}" else "使用中")
                .setGone(R.id.btn_use, !usable)
            holder.getView<View>(R.id.btn_use).run {
                // At user_num 0 the card stays listed but its button is disabled. The button only
                // shows in the held list.
                isEnabled = item.user_num > 0
                // The listener is set on each bind, so it captures this row's card.
                setOnClickListener { useCard(item) }
            }
        }
    }
}
