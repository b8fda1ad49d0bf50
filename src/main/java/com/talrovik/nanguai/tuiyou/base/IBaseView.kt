/*
 * View contract for showing and hiding a global loading indicator.
 */
package com.talrovik.nanguai.tuiyou.base

interface IBaseView {
    /**
     * 显示全局loading
     */
    fun showLoading()

    /**
     * 隐藏全局loading
     */
    fun dismissLoading()
}
