/*
 * Subscribes on a new thread per worker and delivers on the main thread. The private constructor
 * blocks outside creation.
 */
package com.talrovik.nanguai.tuiyou.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class NewThreadMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.newThread(), AndroidSchedulers.mainThread())
