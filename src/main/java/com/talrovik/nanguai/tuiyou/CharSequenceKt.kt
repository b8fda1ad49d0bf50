/*
 * Adds an extension that shows any character sequence as an Android toast, using TApp's context
 * and a short duration by default.
 */
package com.talrovik.nanguai.tuiyou

import android.widget.Toast

fun CharSequence.showToast(duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(TApp.context,this, duration).show()
}
