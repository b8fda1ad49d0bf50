/*
 * Subscribes on the trampoline, which queues work on the current thread, and delivers on the main
 * thread. The constructor is private.
 */
package com.talrovik.nanguai.tuiyou.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class TrampolineMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.trampoline(), AndroidSchedulers.mainThread())
