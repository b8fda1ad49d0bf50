/*
 * Gives publish screens a shared picture grid and a shared rule for the publish button. Every view
 * is found by id with a nullable type, so a subclass layout may omit the grid, the text field or
 * the button. initData sets the picture cap from the type extra before initView builds the
 * adapter, whose cell count depends on that cap. Subclasses only open the picker in onAddPicClick.
 * A picker result, a deleted picture and an edit of the text all end in inspectSubmitBtn, so the
 * button follows selectList and the text.
 */
package com.talrovik.nanguai.tuiyou.ui.publish

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity

/**
 * Base of the screens that send text with pictures. The picked pictures are kept in selectList and
 * shown in the mRecyclerViewPic grid, whose last cell asks for more (onAddPicClick); the picker
 * answers with request code 188 and its answer replaces selectList.
 */
abstract class BasePublishActivity : BaseActivity() {

    companion object {
        /**
         * These are values of the BUNDLE_TYPE extra; only TYPE_CIRCLE changes behaviour here.
         */
        val TYPE_POST = 1
        val TYPE_CIRCLE = 2
    }

    /**
     * Shared by the grid adapter and the button check, and replaced as a whole by each picker
     * result.
     */
    var selectList: ArrayList<LocalMedia> = ArrayList()

    /**
     * Time of the last accepted tap on the publish button, for the double-tap guard.
     */
    var mLastTime = 0L

    /**
     * A circle has one cover picture, the other screens up to nine.
     */
    private var maxPictures = 9
    private var mPicAdapter: PictureAdapter? = null

    abstract fun onAddPicClick()

    override fun initData() {
        // Any other type, or a missing extra, keeps the cap of nine.
        if (intent.getIntExtra(Constants.BUNDLE_TYPE, 0) == TYPE_CIRCLE) maxPictures = 1
    }

    override fun initView() {
        // With no grid in the layout, mPicAdapter stays null, and the later ?. notify calls are
        // skipped.
        findViewById<RecyclerView?>(R.id.mRecyclerViewPic)?.let {
            // Three columns: nine pictures fill three rows with no add cell.
            it.layoutManager = GridLayoutManager(this, 3)
            mPicAdapter = PictureAdapter()
            it.adapter = mPicAdapter
        }
    }

    override fun start() {}

    override fun initListener() {
        super.initListener()
        // The button is rechecked after every edit of the text.
        findViewById<EditText?>(R.id.mContentEdit)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                inspectSubmitBtn()
            }
        })
        // The first check, so that an empty screen starts with the button disabled.
        inspectSubmitBtn()
    }

    /**
     * 判断发布按钮是否可用: some text or a picture.
     */
    open fun inspectSubmitBtn() {
        val text = findViewById<EditText?>(R.id.mContentEdit)?.text
        // Blank text does not count: "  " trims to empty, so with no pictures the button stays
        // disabled.
        findViewById<View?>(R.id.mBtnPublish)?.isEnabled = !TextUtils.isEmpty(text?.trim()) || selectList.isNotEmpty()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker is ignored. Clearing first means a null result leaves no pictures
        // selected rather than the old ones.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            selectList.clear()
            PictureSelector.obtainMultipleResult(data)?.let { selectList.addAll(it) }
            mPicAdapter?.notifyDataSetChanged()
            inspectSubmitBtn()
        }
    }

    private inner class PictureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * One add cell is appended while under the cap: 4 of 9 pictures give 5 cells and 9 give 9.
         * With the circle cap of 1, no picture gives 1 cell and one picture gives 1.
         */
        override fun getItemCount(): Int = selectList.size + if (selectList.size < maxPictures) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_publish_picture, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val ivPicture = holder.itemView.findViewById<ImageView>(R.id.iv_picture)
            val ivDelete = holder.itemView.findViewById<View>(R.id.iv_delete)
            // Positions past the pictures can only be the single trailing add cell.
            if (position >= selectList.size) {
                // 添加图片
                ivPicture.setImageResource(R.drawable.ic_add_picture)
                ivDelete.visibility = View.GONE
                holder.itemView.setOnClickListener { onAddPicClick() }
                return
            }
            val media = selectList[position]
            // The compressed file is used when there is one; otherwise the original path is used.
            Glide.with(ivPicture).load(if (TextUtils.isEmpty(media.compressPath)) media.path else media.compressPath)
                .centerCrop().into(ivPicture)
            ivDelete.visibility = View.VISIBLE
            // Clears the add-cell listener that a recycled holder may still carry, so tapping a
            // picture does not open the picker.
            holder.itemView.setOnClickListener(null)
            ivDelete.setOnClickListener {
                // The position is read at tap time and checked against the list, since earlier
                // removals shift positions and a stale holder may point past the end.
                val index = holder.adapterPosition
                if (index in selectList.indices) {
                    selectList.removeAt(index)
                    // The whole grid is refreshed because dropping below the cap brings the add
                    // cell back.
                    notifyDataSetChanged()
                    inspectSubmitBtn()
                }
            }
        }
    }
}
