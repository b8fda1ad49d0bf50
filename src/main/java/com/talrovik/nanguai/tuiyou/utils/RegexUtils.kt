/*
 * Regex phone check; the whole string must match, so any space or prefix fails.
 */
package com.talrovik.nanguai.tuiyou.utils

object RegexUtils {

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    fun checkMobile(mobile: String?): Boolean = mobile != null && Regex("1[3-9]\\d{9}").matches(mobile)
}
