/*
 * A one-layer LayerDrawable around a mutated copy of the drawable, tinted by a colour list.
 */
package com.vk.core.drawable

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

/** The drawable in the colour the list gives for the view's state (selected, pressed, ...). */
class RecoloredDrawable(drawable: Drawable, colors: ColorStateList?) : LayerDrawable(arrayOf(drawable.mutate())) {
    init {
        // The tint picks its colour from the list by the current drawable state.
        setTintList(colors)
    }

    /**
     * A single colour for every state.
     */
    constructor(drawable: Drawable, color: Int) : this(drawable, ColorStateList.valueOf(color))
}
