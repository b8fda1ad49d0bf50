/*
 * Adapts a title and two icon ints to the tab library's CustomTabEntity interface.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * Only the title can change after construction; both icons stay fixed.
 */
internal class TabEntity(var title: String, private val selectedIcon: Int, private val unSelectedIcon: Int) :
    CustomTabEntity {

    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unSelectedIcon
}
