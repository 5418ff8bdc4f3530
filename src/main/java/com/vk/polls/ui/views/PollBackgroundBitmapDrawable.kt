/*
 * Draws a bitmap through a clamped BitmapShader, scaled to the drawable's bounds on each draw and
 * clipped to a rounded rectangle. Alpha and colour filter act on the shared paint.
 */
package com.vk.polls.ui.views

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/** A poll's background picture: the bitmap stretched over the bounds, with corners of the radius. */
class PollBackgroundBitmapDrawable(val bitmap: Bitmap, val radius: Int) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }

    override fun draw(canvas: Canvas) {
        val bounds = RectF(bounds)
        // The shader's matrix is rebuilt on each draw from the current bounds. Example: 400×200
        // bounds over a 100×100 bitmap scale it 4× by 2× before it is moved to the bounds' corner.
        paint.shader.setLocalMatrix(Matrix().apply {
            setScale(bounds.width() / bitmap.width, bounds.height() / bitmap.height)
            postTranslate(bounds.left, bounds.top)
        })
        canvas.drawRoundRect(bounds, radius.toFloat(), radius.toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Translucent, because the rounded corners leave transparent pixels.
     */
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth() = bitmap.width

    override fun getIntrinsicHeight() = bitmap.height
}
