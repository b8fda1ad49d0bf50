package com.talrovik.nanguai.tuiyou.extension

/**
 * A null collection counts as empty, so callers need no separate null check.
 */
fun <T> listIsEmpty(list: Collection<T>?): Boolean {
    return list == null || list.isEmpty()
}

fun <T> listIsNotEmpty(list: Collection<T>?): Boolean {
    return list != null && list.isNotEmpty()
}
/**
 * Whitespace counts as text, so "  " is not empty.
 */
fun textIsEmpty(text: CharSequence?): Boolean {
    return text == null || text.isEmpty()
}

fun textIsNotEmpty(text: CharSequence?): Boolean {
    return text != null && text.isNotEmpty()
}

/**
 * Only null counts as empty here. An empty string or collection passes as not empty.
 */
fun vIsEmpty(text:Any?):Boolean{
    return text==null
}
fun vIsNotEmpty(text:Any?):Boolean{
    return text!=null
}
