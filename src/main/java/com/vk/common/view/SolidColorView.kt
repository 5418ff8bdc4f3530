/*
 * A custom view that paints its whole area as one anti-aliased rounded rectangle. Each setter asks
 * for a redraw.
 */
package com.vk.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A plain area of one colour with rounded corners. */
class SolidColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Reused on every draw, so onDraw allocates nothing.
     */
    private val rect = RectF()
    /**
     * Zero until set, which draws square corners.
     */
    private var radius = 0f

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setCornerRadius(radius: Int) {
        this.radius = radius.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Taken from the current size on every draw, so the shape follows resizes.
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}
