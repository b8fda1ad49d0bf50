/*
 * A compound title bar that inflates its own layout and exposes the back button, title text and a
 * "more" text. Every setter returns this, so calls can be chained after the view is found.
 */
package com.talrovik.nanguai.tuiyou.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.talrovik.nanguai.tuiyou.R

class TitleBar(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    lateinit var backBtn: ImageView
    lateinit  var titleText: TextView
    lateinit  var moreText: TextView

    init {
        // Inflation must come first, since the findViewById calls below fill the lateinit fields
        // from the inflated children.
        View.inflate(context, R.layout.layout_title_bar, this)
        backBtn = findViewById(R.id.title_bar_btn_back)
        titleText = findViewById(R.id.title_bar_title)
        moreText = findViewById(R.id.title_bar_btn_more)
    }

    fun setTitle(title: CharSequence?) : TitleBar {
        // A null title clears the text.
        titleText.text = title
        return this
    }

    fun setMore(title: CharSequence?): TitleBar {
        moreText.text = title
        // Setting a label also makes the view visible, so no separate showMore(true) call is
        // needed.
        moreText.visibility = View.VISIBLE
        return this
    }

    fun showMore(show: Boolean): TitleBar {
        // GONE removes the view from layout, so hidden text takes up no space.
        moreText.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    fun setOnBackClickListener(listener: OnClickListener) : TitleBar {
        backBtn.setOnClickListener(listener)
        return this
    }

    fun setOnMoreClickListener(listener: OnClickListener) : TitleBar {
        moreText.setOnClickListener(listener)
        return this
    }

}
