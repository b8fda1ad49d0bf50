/*
 * Returns a new IoMainScheduler on each call, typed for the caller's element type.
 */
package com.talrovik.nanguai.tuiyou.rx.scheduler

object SchedulerUtils {
    fun <T> ioToMain(): IoMainScheduler<T> {
        return IoMainScheduler()
    }

}
