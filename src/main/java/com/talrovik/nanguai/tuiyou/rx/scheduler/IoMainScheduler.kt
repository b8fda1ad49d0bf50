/*
 * Subscribes on the io pool and delivers results on Android's main thread.
 */
package com.talrovik.nanguai.tuiyou.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IoMainScheduler<T> : BaseScheduler<T>(Schedulers.io(), AndroidSchedulers.mainThread())
