/*
 * Null-tolerant emptiness checks for collections, text and arbitrary values, offered both as
 * top-level functions and as extensions.
 */
package com.talrovik.nanguai.tuiyou.extension

fun <T> listIsEmpty(list: Collection<T>?): Boolean {
    return list == null || list.isEmpty()
}

fun <T> listIsNotEmpty(list: Collection<T>?): Boolean {
    return list != null && list.isNotEmpty()
}

/**
 * JvmName is needed because the extension would otherwise compile to the same static JVM signature
 * as the top-level function of the same name.
 */
@JvmName("listIsEmptyOf")
fun <T> Collection<T>?.listIsEmpty() = listIsEmpty(this)

@JvmName("listIsNotEmptyOf")
fun <T> Collection<T>?.listIsNotEmpty() = listIsNotEmpty(this)
fun textIsEmpty(text: CharSequence?): Boolean {
    return text == null || text.isEmpty()
}

@JvmName("textIsEmptyOf")
fun CharSequence?.textIsEmpty() = textIsEmpty(this)

fun CharSequence?.textIsNotEmpty(): Boolean {
    return this != null && this.isNotEmpty()
}

/**
 * This only tests for null, so a non-null empty string or list returns false.
 */
fun vIsEmpty(text:Any?):Boolean{
    return text==null
}
@JvmName("vIsEmptyOf")
fun Any?.vIsEmpty() = vIsEmpty(this)

fun Any?.vIsNotEmpty():Boolean{
    return this!=null
}
