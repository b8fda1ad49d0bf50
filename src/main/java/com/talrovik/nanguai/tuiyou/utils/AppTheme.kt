/*
 * Holds two display helpers in a companion object: one styles a SmartRefreshLayout's Material
 * pull-down header, and the other colors each case-insensitive match of the given keywords in a
 * text. Both read the accent color through TApp.context, so that context must be ready before
 * either is called.
 */
package com.talrovik.nanguai.tuiyou.utils

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.TApp
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.regex.Pattern

class AppTheme {
    companion object {

        /**
         * Stops the content from moving with the header. The header must be a MaterialHeader or
         * null: a null header skips the styling, and any other type makes the cast throw.
         */
        fun initRefreshLayout(mRefreshLayout: SmartRefreshLayout) {
            mRefreshLayout.setEnableHeaderTranslationContent(false)
            val refreshHeader = mRefreshLayout.refreshHeader
            val materialHeader: MaterialHeader? = refreshHeader as MaterialHeader?
            materialHeader?.setShowBezierWave(false)
            materialHeader?.setColorSchemeColors(ContextCompat.getColor(TApp.context, R.color.colorAccent))
        }

        fun matcherSearchContent(text: String?, keyword1: Array<String?>): SpannableStringBuilder? {
            // Escaping writes into this copy, so the caller's array is never changed.
            val ss = keyword1.copyOf()
            val builder = SpannableStringBuilder(text)
            // Keywords are matched one after another, so matches from different keywords each get
            // their own span. Every entry must be non-null because of the !! checks.
            for (i in ss.indices) {
                // Escape the regex metacharacters in the keyword
                if (ss[i]!!.any { it in "\\^\$.|?*+()[]{}" }
                ) {
                    var s = ""
                    // Puts a backslash before each metacharacter, so "a.b" becomes "a\.b" and
                    // matches only a literal dot.
                    for (c in ss[i]!!.toCharArray()) {
                        if (c in "\\^\$.|?*+()[]{}") s += """\$c""" else s =
                            s + c.toString()
                    }
                    ss[i] = s
                }
                // (?i) makes the match case-insensitive, so the keyword "ab" also colors "AB".
                val p = Pattern.compile("(?i)" + ss[i])
                val m = p.matcher(text)
                while (m.find()) {
                    val fcs =
                        ForegroundColorSpan(ContextCompat.getColor(TApp.context, R.color.colorAccent))
                    // With INCLUSIVE_EXCLUSIVE, text inserted at a match's start takes the color,
                    // but text inserted at its end does not.
                    builder.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            return builder
        }
    }
}
