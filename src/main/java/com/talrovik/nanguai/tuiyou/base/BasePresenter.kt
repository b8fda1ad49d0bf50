/*
 * Base for the MVP presenters. attachView stores the screen, addSubscription collects its Rx
 * requests, and detachView drops both. checkViewAttached lets a subclass fail fast, with an
 * exception, when it is used while no view is attached.
 */
package com.talrovik.nanguai.tuiyou.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds the attached view and the requests made for it; detachView cancels them.
 */
open class BasePresenter<T : IBaseView> : IPresenter<T> {

    var mRootView: T? = null
        /**
         * The private setter leaves attachView and detachView as the only ways to change it.
         * Callers must null-check it, since it is null before attach and after detach.
         */
        private set

    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mRootView: T) {
        this.mRootView = mRootView
    }

    override fun detachView() {
        mRootView = null
        // clear() keeps the container usable, so the same presenter can be attached again and add
        // new requests.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear()
        }
    }

    private val isViewAttached: Boolean
        get() = mRootView != null

    fun checkViewAttached() {
        if (!isViewAttached) throw MvpViewNotAttachedException()
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    private class MvpViewNotAttachedException internal constructor() : RuntimeException("Please call IPresenter.attachView(IBaseView) before requesting data to the IPresenter")
}
