/*
 * Subscribes on RxJava's single shared background thread and delivers on the main thread. The
 * constructor is private.
 */
package com.talrovik.nanguai.tuiyou.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class SingleMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.single(), AndroidSchedulers.mainThread())
