/*
 * Presenter contract: attachView binds a view V, and detachView releases it.
 */
package com.talrovik.nanguai.tuiyou.base

interface IPresenter<in V : IBaseView> {
    fun attachView(mRootView: V)
    fun detachView()
}
