/*
 * Reads the three known keys from the map into nullable fields; other keys are ignored and a null
 * map leaves all three null.
 */
package com.talrovik.nanguai.tuiyou.utils

/**
 * The result map of Alipay's PayTask.payV2: resultStatus ("9000" = paid), result and memo.
 */
class PayResult(rawResult: Map<*, *>?) {
    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null

    init {
        // A value under a known key that isn't a String throws ClassCastException.
        rawResult?.forEach { (key, value) ->
            when (key) {
                "resultStatus" -> resultStatus = value as String?
                "result" -> result = value as String?
                "memo" -> memo = value as String?
            }
        }
    }

    override fun toString(): String = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
