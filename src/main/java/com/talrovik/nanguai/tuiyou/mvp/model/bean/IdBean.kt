/*
 * Immutable holder for a single id, kept as a String.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean

data class IdBean(val id: String)
