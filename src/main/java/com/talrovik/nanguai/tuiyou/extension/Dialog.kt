/*
 * Adds a showDialog extension on Context that takes a URL string.
 */
package com.talrovik.nanguai.tuiyou.extension

import android.content.Context

fun Context.showDialog(url: String) {
}
