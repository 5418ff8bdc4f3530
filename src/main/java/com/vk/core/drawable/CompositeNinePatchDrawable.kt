/*
 * Layers two drawables into one and passes bounds, alpha and colour filter to both. The fill is
 * tinted once at construction.
 */
package com.vk.core.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * A card background: the shadow drawable with the fill drawable over it in the card's colour. The
 * padding is the shadow's, so content sits inside the card.
 */
class CompositeNinePatchDrawable(shadow: Drawable, fill: Drawable, color: Int) : Drawable() {
    /**
     * mutate keeps changes made here from reaching other users of the same drawable state.
     */
    private val shadow = shadow.mutate()
    /**
     * SRC_IN keeps the fill's shape but paints it entirely in the given colour.
     */
    private val fill = fill.mutate().apply { setColorFilter(color, PorterDuff.Mode.SRC_IN) }

    override fun draw(canvas: Canvas) {
        shadow.draw(canvas)
        fill.draw(canvas)
    }

    override fun onBoundsChange(bounds: Rect) {
        // Both layers cover the same bounds, so the fill lines up with the shadow's nine-patch.
        shadow.bounds = bounds
        fill.bounds = bounds
    }

    override fun getPadding(padding: Rect): Boolean = shadow.getPadding(padding)

    override fun setAlpha(alpha: Int) {
        shadow.alpha = alpha
        fill.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // A filter set later replaces the fill's SRC_IN tint as well.
        shadow.colorFilter = colorFilter
        fill.colorFilter = colorFilter
    }

    /**
     * Reported as translucent whatever the layers are, since the shadow has see-through parts.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
