/*
 * Opens the bound section holder with the clicked view's context on each tap.
 */
package com.vk.music.sections.types

import android.view.View

internal class MusicSectionHolderClickListener(private val holder: MusicSectionHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.open(v.context)
    }
}
