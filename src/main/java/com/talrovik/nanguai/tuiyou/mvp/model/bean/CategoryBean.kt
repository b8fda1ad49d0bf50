/*
 * Immutable category record that implements Serializable, so Java serialization can write it
 * whole.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean

import java.io.Serializable

data class CategoryBean(val id: Long, val name: String, val description: String,
                        val bgPicture: String, val bgColor: String, val headerImage: String) : Serializable
