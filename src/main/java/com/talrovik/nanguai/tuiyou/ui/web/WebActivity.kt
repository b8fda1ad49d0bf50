/*
 * Displays either a web address or a raw HTML string taken from the launching intent, along with a
 * title from the same intent. initData must read those extras before initView sets the title and
 * start loads the content. The companion start builds that intent. A custom WebViewClient keeps
 * every navigation inside this WebView. http links load normally. file links load only when the
 * current page is itself a file page. Any other string is rendered as HTML text.
 */
package com.talrovik.nanguai.tuiyou.ui.web

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.utils.Logger
import kotlinx.android.synthetic.main.activity_web.*

/**
 *desc 网页页面展示
 */
class WebActivity : BaseActivity() {
    var mUrl: String? = null
    var mTitle: String? = null


    override fun initData() {
        mUrl = intent.getStringExtra(Constants.BUNDLE_URL)
        mTitle = intent.getStringExtra(Constants.BUNDLE_TITLE)
        Logger.d("url=$mUrl")
    }

    override fun initView() {
        setTitle(mTitle)
        val settings = mWebView.settings
        settings.javaScriptEnabled = true
        // JavaScript stays enabled, but file pages may not read other files or content from other
        // origins.
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        mWebView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("file")) {
                    // 以file开头的URL，只在本地页面中加载成网页
                    if (view.url?.startsWith("file") == true) {
                        mWebView.loadUrl(url)
                    }
                } else if (url.startsWith("http")) {
                    // 以http开头的URL，加载成网页
                    mWebView.loadUrl(url)
                } else {
                    mWebView.loadData(url, "text/html", "UTF-8")
                }
                // Returning true marks every navigation as handled here, so a file link from a
                // non-file page does nothing.
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }
        }
    }

    override fun start() {
        // A value starting with neither http nor file: is treated as markup; "<b>hi</b>", for
        // example, is rendered directly. A null mUrl also takes this branch.
        if (mUrl?.startsWith("http") != true && mUrl?.startsWith("file:") != true) {
            mWebView.loadData(mUrl, "text/html", "UTF-8")
        } else {
            mWebView.loadUrl(mUrl)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_web
    }

    companion object {

        fun start(context: Context, title: String, url: String) {
            context.startActivity(Intent(context, WebActivity::class.java)
                .putExtra(Constants.BUNDLE_TITLE, title)
                .putExtra(Constants.BUNDLE_URL, url))
        }
    }
}
