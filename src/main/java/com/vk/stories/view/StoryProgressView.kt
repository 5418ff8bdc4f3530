/*
 * Draws story progress as equal bars laid side by side, with sectionSpacing around each one. The
 * setters only store a value and call invalidate, so onDraw reads the latest section count,
 * current section and progress on the next frame.
 */
package com.vk.stories.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/** A row of bars, one for each section: the current one filled as far as its progress, the ones before it full or not. */
class StoryProgressView(context: Context) : View(context) {
    var sectionSpacing = 0
    var progressHeight = 0f
    private var fillPrevious = true
    private var count = 0
    private var current = 0
    private var progress = 0f
    private val back = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x66FFFFFF }
    private val front = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }

    fun setFillPreviousSections(fill: Boolean) {
        fillPrevious = fill
        invalidate()
    }

    fun setSectionCount(count: Int) {
        this.count = count
        invalidate()
    }

    fun setCurrentSection(section: Int) {
        current = section
        invalidate()
    }

    fun getCurrentSection() = current

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    fun getProgress() = progress

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes whatever width the parent offers and a height of progressHeight rounded up, so 2.5
        // becomes 3.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.ceil(progressHeight.toDouble()).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        // A single section shows no bar, and a count of zero or less also draws nothing.
        if (count < 2) return
        // Spacing sits before, between and after the bars: width 300, spacing 10 and three
        // sections give (300 - 40) / 3 ≈ 86.7 each, and the second bar starts at 10 + 96.7.
        val width = (width - sectionSpacing * (count + 1)).toFloat() / count
        for (i in 0 until count) {
            val left = sectionSpacing + i * (width + sectionSpacing)
            canvas.drawRect(left, 0f, left + width, progressHeight, back)
            // progress is the filled fraction of the current bar, where 1 fills it; bars after the
            // current one stay empty.
            val fill = if (i == current) progress else if (i < current && fillPrevious) 1f else 0f
            canvas.drawRect(left, 0f, left + width * fill, progressHeight, front)
        }
    }
}
