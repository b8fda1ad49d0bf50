/*
 * Hosts the post list of one circle, taking the type id, circle id, title and cover URL from the
 * Intent that start builds. initData copies these extras into fields. initView then places a
 * circle-mode PostListFragment and sets the title. The publish button passes both ids on. The
 * fragment is told when the page shows or hides and gets the first chance to handle Back. It is
 * also refreshed when a publish returns RESULT_OK under REQUESTCODE_SEND_POST.
 */
package com.talrovik.nanguai.tuiyou.ui.circle_type

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.AppCompatImageButton
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.checkLogin
import com.talrovik.nanguai.tuiyou.ui.post.PostListFragment
import com.talrovik.nanguai.tuiyou.ui.publish.PublishActivity

class CircleTypeDetailsActivity:BaseActivity(){
    companion object {
        /**
         * The extras use the same Constants keys that initData reads back; a null name arrives as
         * a null title.
         */
        fun start(context: Context, type_id: Int ,circle_id: Int,name:String?,cover:String) {
            context.startActivity(
                Intent(context, CircleTypeDetailsActivity::class.java)
                    .putExtra(Constants.BUNDLE_TYPE_ID, type_id)
                    .putExtra(Constants.BUNDLE_ID, circle_id)
                    .putExtra(Constants.BUNDLE_TITLE, name)
                    .putExtra(Constants.BUNDLE_URL, cover)
            )
        }
    }

    var mFragment:PostListFragment? = null
    var mTypeId:Int = 0
    var mDetailsId :Int = 0
    var mTitle:String? = null
    var mCoverUrl:String? = null

    /**
     * Passed to PublishActivity.start; onActivityResult refreshes the list only for this code.
     */
    val REQUESTCODE_SEND_POST = 1354

    override fun start() {

    }

    override fun initData() {

        // Missing extras fall back to 0, so an Intent not built by start yields ids of 0.
        mTypeId =  intent.getIntExtra(Constants.BUNDLE_TYPE_ID,0)
        mDetailsId =  intent.getIntExtra(Constants.BUNDLE_ID,0)
        mTitle = intent.getStringExtra(Constants.BUNDLE_TITLE)
        mCoverUrl = intent.getStringExtra(Constants.BUNDLE_URL)
    }

    override fun initView() {

        // Reads mDetailsId, so initData must already have run; the fragment gets the circle id as
        // a string, while mTypeId is used only when publishing.
        mFragment = PostListFragment.getInstance(PostListFragment.TYPE_CIRLE, mDetailsId.toString() )
        addFragment(R.id.fl_container, mFragment!!)

        setTitle(mTitle)
    }

    override fun initListener() {
        super.initListener()
        var mBtnPublish = findViewById<AppCompatImageButton>(R.id.mBtnPublish)

        mBtnPublish.setOnClickListener {
            mContext?.let { context ->
                if (!checkLogin(this)){
                    PublishActivity.start(
                        context,
                        PublishActivity.POST_TYPE_CIRCLE,
                        mTypeId,
                        mDetailsId,
                        REQUESTCODE_SEND_POST
                    )
                }
            }

        }
    }

    override fun onBackPressed() {
        // When the fragment returns true it has handled Back, and the activity stays open.
        if(mFragment != null && mFragment!!.onBackPressed() ){
            return
        }
        super.onBackPressed()
    }

    override fun layoutId(): Int = R.layout.activity_circle_type_details

    override fun onResume() {
        super.onResume()
        // Together with onPause, this keeps the fragment's shown state in step with the activity's
        // foreground state.
        mFragment?.onShowPage(true)
    }

    override fun onPause() {
        super.onPause()
        mFragment?.onShowPage(false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than RESULT_OK returns early, so it never refreshes the list.
        if(resultCode != Activity.RESULT_OK){ return }

        if(requestCode == REQUESTCODE_SEND_POST ){
            mFragment?.refreshData()
        }
    }

}
