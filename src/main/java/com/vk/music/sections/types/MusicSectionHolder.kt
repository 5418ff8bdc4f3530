/*
 * Binds a fixed title, given as a string resource, to a row whose item is a Navigator.
 */
package com.vk.music.sections.types

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.navigation.Navigator

/** A row that opens a music section: its title, and the Navigator of the section's screen. */
class MusicSectionHolder(parent: ViewGroup, title: Int) : RecyclerHolder<Navigator>(R.layout.music_section_holder, parent) {
    /**
     * The row's layout must have a TextView as its root.
     */
    init {
        (itemView as TextView).setText(title)
        itemView.setOnClickListener(MusicSectionHolderClickListener(this))
    }

    /**
     * Binding changes nothing on screen: the title is set once, and the item only serves open.
     */
    override fun onBind(item: Navigator) {}

    /** Opens the bound section; nothing before one is bound. */
    fun open(context: Context) {
        item?.open(context)
    }
}
