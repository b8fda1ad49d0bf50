/*
 * Subscribes on the computation pool and delivers on the main thread. The private constructor
 * blocks creating instances outside this class.
 */
package com.talrovik.nanguai.tuiyou.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class ComputationMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.computation(), AndroidSchedulers.mainThread())
