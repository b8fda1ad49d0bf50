package com.talrovik.nanguai.tuiyou.view.recyclerview

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * The holder of CommonAdapter's rows.
 */
class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
