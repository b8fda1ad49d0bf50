/*
 * Shows a post list of the type passed to start, such as browsed or collected posts, by placing a
 * PostListFragment of that type in the container.
 */
package com.talrovik.nanguai.tuiyou.ui.post

import android.content.Context
import android.content.Intent
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity

//浏览、收藏等帖子列表
class PostListActivity : BaseActivity() {

    var mType: Int=0

    override fun layoutId(): Int {
        return R.layout.activity_circle_dynamic_list
    }

    override fun initData() {
        // A missing extra falls back to the home list type.
        mType=intent.getIntExtra(Constants.BUNDLE_TYPE, PostListFragment.TYPE_HOME)
    }

    override fun initView() {
        // Only the browse and collection types set a title here; any other type sets none.
        if (mType==PostListFragment.TYPE_BROWSE)
            setTitle(R.string.browse)
        else if (mType==PostListFragment.TYPE_COLLECTION)
            setTitle(R.string.collection)

        addFragment(R.id.fl_container, PostListFragment.getInstance(mType))
    }


    override fun start() {
    }

    companion object {
        fun start(context: Context, type:Int) {
            val starter = Intent(context, PostListActivity::class.java)
            starter.putExtra(Constants.BUNDLE_TYPE, type)
            context.startActivity(starter)
        }
    }
}
