/*
 * Lays out a list of FaveTag labels as a flowing row of text views with dot views between them,
 * wrapping onto new lines or, in single-line mode, cutting the row off at the available width.
 * setTags rebuilds the children in the order tag, separator, tag, so separators only sit between
 * tags. onMeasure walks the children in that order, restores their base style, hides separators at
 * line breaks, shrinks or widens the last visible item in single-line mode, and adds up the lines
 * into a size. onLayout then places the visible children with the same flow rules and mirrors x
 * positions for right-to-left layouts. Style values are read once from XML attributes and shared
 * with every child through the inner view classes.
 */
package com.vk.fave.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.util.AppContextHolder
import com.vk.core.util.RtlHelper
import com.vk.core.util.Screen
import com.vk.fave.entities.FaveTag
import com.vk.resources.R

class FaveTagViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {

    private companion object {
        /**
         * Smallest leftover width at which a tag that does not fit in single-line mode is still
         * shown, shrunk; below it the tag is hidden instead.
         */
        private val minWrapWidth = Screen.dp(15)
    }

    private val singleLine: Boolean
    private val tagTextColor: Int

    private val separatorColor: Int

    private val tagBackgroundRes: Int
    private val tagPaddingHorizontal: Float
    private val tagPaddingVertical: Float
    private val fontFamily: String

    private val tagTextSize: Float
    private val itemSpacing: Float
    private val lineSpacing: Float
    private val separatorWidth: Float
    private val tagLineSpacing: Float
    private var tags = listOf<FaveTag>()

    var clickByTag : ((FaveTag) -> Unit)? = null

    /**
     * Shared by every TagView; the type check ignores clicks from any other view, and a null
     * clickByTag means clicks do nothing.
     */
    private val tagClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            if (view is TagView)
                clickByTag?.invoke(view.faveTag)
        }
    }

    init {
        // Attributes are read by index; colors fall back to black, most dimensions fall back to 0,
        // text size to 13sp and separator width to 6dp, and a background of -1 means none, which
        // TagView checks with >= 0.
        val array = context.obtainStyledAttributes(attrs, com.dalsaza.lite.R.styleable.FaveTagViewGroup)
        try {
            singleLine = array.getBoolean(3, false)
            tagTextColor = ContextCompat.getColor(AppContextHolder.context, array.getResourceId(8, R.color.black))
            separatorColor = ContextCompat.getColor(AppContextHolder.context, array.getResourceId(1, R.color.black))
            tagBackgroundRes = array.getResourceId(4, -1)
            tagPaddingHorizontal = array.getDimension(6, 0f)
            tagPaddingVertical = array.getDimension(10, 0f)
            fontFamily = getContext().getString(array.getResourceId(5, com.vk.audio.R.string.font_family_regular))
            tagTextSize = array.getDimension(9, Screen.sp(13).toFloat())
            itemSpacing = array.getDimension(0, 0f)
            lineSpacing = array.getDimension(11, 0f)
            separatorWidth = array.getDimension(2, Screen.dp(6).toFloat())
            tagLineSpacing = array.getDimension(7, 0f)
        } finally {
            // Recycled in finally so the typed array is released even if reading an attribute
            // throws.
            array.recycle()
        }
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Forces an exact size on a child, used to stretch or shrink an item in single-line mode after
     * measureChildren has sized it.
     */
    private fun measureChildView(view: View, width: Int, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    }

    private fun addTagView(tag: FaveTag) {
        val view = TagView(context, tag)
        view.setOnClickListener(tagClickListener)
        // Order matters: setOnClickListener makes the view clickable, so turning clicking off has
        // to come after it, and in single-line mode tags then ignore taps.
        if (singleLine)
            view.isClickable = false
        addView(view)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return TagLayoutParams(context, attrs)
    }


    /**
     * Places children from the start padding, starting a new line when the next child would cross
     * the end padding, except in single-line mode, where it keeps going on the same line.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l
        val leftOffset = paddingStart
        val rightOffset = paddingEnd

        var offsetX = leftOffset
        var offsetY = paddingTop

        var lineMaxHeight = 0

        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            // GONE children take no space, but separators that onMeasure left INVISIBLE at line
            // ends still do.
            if (child.visibility == View.GONE)
                continue
            if (offsetX + childWidth > maxWidth - rightOffset) {
                if (singleLine) {
                    lineMaxHeight = Math.max(lineMaxHeight, childHeight)
                } else {
                    offsetX = leftOffset
                    offsetY += lineMaxHeight + lineSpacing.toInt()
                    lineMaxHeight = childHeight
                }
            } else
                lineMaxHeight = Math.max(lineMaxHeight, childHeight)


            // In right-to-left mode the x range is mirrored: with width 300, offsetX 10 and a 50px
            // child, the child spans 240 to 290.
            val l = if (RtlHelper.isLtr()) offsetX else maxWidth - (offsetX + childWidth)
            val r = if (RtlHelper.isLtr()) (offsetX + childWidth) else maxWidth - offsetX

            if (child is SeparatorView) {
                // Separators are centred vertically within the tallest height seen so far on the
                // line, so a 30px line and a 20px dot give a 5px top margin.
                val topMargin = (lineMaxHeight - childHeight) / 2
                child.layout(l, offsetY + topMargin, r, offsetY + childHeight + topMargin)
            } else
                child.layout(l, offsetY, r, offsetY + childHeight)
            offsetX += childWidth + itemSpacing.toInt()
        }
    }

    /**
     * Sizes the group by running the same flow as onLayout over the content width, which is the
     * spec size minus left and right padding.
     */
    @SuppressLint("SetTextI18n")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val maxWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val maxHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        // Children get their natural size from the group's own specs before the flow reads their
        // measured widths.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        val rMaxWidth =  maxWidth - paddingLeft - paddingRight
        var offsetX = 0
        var offsetY = 0

        var lineMaxHeight = 0

        var lineCount = 0
        var realMaxWidth = 0

        val childCount = childCount
        var i = 0
        while (i < childCount) {
            val child = getChildAt(i)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            // Tags and separators hidden by an earlier pass are shown again.
            if (child.visibility != View.GONE || child is TagView || child is SeparatorView) {
                child.visibility = View.VISIBLE
                val isSeparator = child is SeparatorView
                val isTag = child is TagView

                if (isSeparator)
                    (child as SeparatorView).applyStyle()
                else if (isTag)
                    (child as TagView).applyStyle()

                if (offsetX + childWidth > rMaxWidth) {
                    if (!singleLine) {
                        // When this child is a tag, child i - 1 is the separator before it; making
                        // it INVISIBLE keeps a dot from showing at the end of the line while it
                        // still holds its width there.
                        val separator: SeparatorView? = getChildAt(i - 1) as? SeparatorView
                        separator?.visibility = View.INVISIBLE
                    }
                    if (isSeparator && !singleLine)
                        // A separator that would start the next line is dropped, so no line begins
                        // with a dot.
                        child.visibility = View.GONE
                    if (singleLine) {
                        // Only one line is allowed: hide the rest and hand the leftover width to the last shown item
                        val remainWidth = rMaxWidth - offsetX
                        // Every child after the overflowing one is hidden, so only a leading run
                        // of the tags can appear.
                        for (j in (i + 1) until childCount) {
                            val separator = getChildAt(j)
                            separator.visibility = View.GONE
                        }

                        fun applyRemainWidth(separator:View) {
                            val width = separator.measuredWidth
                            val height = separator.measuredHeight
                            measureChildView(separator, width + remainWidth, height)
                        }

                        // The tag before an overflowing separator takes the leftover width and
                        // shows its name formatted into a string resource; applyStyle on the next
                        // pass restores the plain name.
                        fun applyRemainWidthToTag(view:TagView) {
                            if (remainWidth > 0) {
                                applyRemainWidth(view)
                                view.text = context.getString(2131821166, view.faveTag.name)
                            }
                        }

                        fun applyRemainWidthToSeparator(separator: SeparatorView) {
                            applyRemainWidth(separator)
                        }

                        if (isSeparator) {
                            val view: TagView? = getChildAt(i - 1) as? TagView
                            view?.let { applyRemainWidthToTag(it) }
                            child.visibility = View.GONE
                        }
                        else if (isTag) {
                            // With minWrapWidth at 45px and 60px left, a 100px tag is measured at
                            // 60px and ellipsized at its end; with only 30px left, the tag is
                            // hidden and the separator before it gains those 30px.
                            if (remainWidth >= minWrapWidth) {
                                measureChildView(child, Math.min(childWidth, remainWidth), childHeight)
                            } else {
                                val separator: SeparatorView? = getChildAt(i - 1) as? SeparatorView
                                separator?.let { applyRemainWidthToSeparator(it) }
                                child.visibility = View.GONE
                            }
                        }

                        // Taken from the width measured before any resize; the break leaves i
                        // below childCount, so the check after the loop keeps this value.
                        realMaxWidth = offsetX + childWidth
                        break
                    }
                    offsetX = 0
                    // Starting a new line moves y down by the previous line's tallest child plus
                    // lineSpacing, and this child sets the new line's height.
                    offsetY += lineMaxHeight + lineSpacing.toInt()
                    lineMaxHeight = childHeight
                    lineCount++
                } else
                    lineMaxHeight = Math.max(lineMaxHeight, childHeight)

                offsetX += childWidth + itemSpacing.toInt()
            }
            i++
        }
        // The loop only ends early in single-line mode, which sets the width itself
        if (i == childCount)
            realMaxWidth = offsetX

        val verticalPadding = paddingTop + paddingBottom

        // Fits the content only when everything stayed on one line; once anything wrapped, the
        // full offered width is used. The content width includes the itemSpacing added after the
        // last child.
        var realWidth = if (lineCount == 0) realMaxWidth + paddingLeft + paddingRight else maxWidth

        // An empty tag list gives zero height even when there is padding.
        var realHeight = if (tags.isEmpty()) 0 else offsetY + lineMaxHeight + verticalPadding


        // An exact spec from the parent overrides the computed size.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            realWidth = maxWidth
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            realHeight = maxHeight
        }
        setMeasuredDimension(realWidth, realHeight)
    }

    class TagLayoutParams : ViewGroup.LayoutParams {
        constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
        constructor(width: Int, height: Int) : super(width, height)
    }

    /**
     * Replaces all children; n tags give 2n - 1 children, so three tags give tag, dot, tag, dot,
     * tag. An empty list adds none, because lastIndex is -1 and the loop range is empty.
     */
    fun setTags(tags: List<FaveTag>) {
        removeAllViews()
        this.tags = tags
        val size = tags.size
        val lastIndex = size - 1

        for (i in 0 until lastIndex) {
            addTagView(tags[i])
            addView(SeparatorView(context))
        }
        if (size> 0)
            addTagView(tags[lastIndex])
    }

    /**
     * A one-line, centred label for one FaveTag that is ellipsized at the end and also stores the
     * FaveTag as its view tag; focus and movement are turned off so that it only reacts to clicks.
     */
    private inner class TagView(context: Context, val faveTag: FaveTag) : AppCompatTextView(context) {
        init {
            setTextColor(tagTextColor)
            if (tagBackgroundRes >= 0)
                setBackgroundResource(tagBackgroundRes)
            typeface = Typeface.create(fontFamily, Typeface.NORMAL)
            setLineSpacing(tagLineSpacing, 1f)
            applyStyle()
            layoutParams = TagLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            ellipsize = TextUtils.TruncateAt.END
            setLines(1)
            gravity = Gravity.CENTER
            text = faveTag.name
            isFocusable = false
            isFocusableInTouchMode = false
            movementMethod = null
            setTag(faveTag)
        }

        /**
         * Called at creation and on every measure pass, so text, padding and size return to their
         * base values after single-line mode changes them.
         */
        fun applyStyle() {
            text = faveTag.name
            setPaddingRelative(tagPaddingHorizontal.toInt(), tagPaddingVertical.toInt(), tagPaddingHorizontal.toInt(), tagPaddingVertical.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize)
        }
    }

    /**
     * The dot between tags, fixed at separatorWidth wide and drawn in separatorColor at the tag
     * text size.
     */
    private inner class SeparatorView(context: Context) : TextView(context) {
        init {
            applyStyle()
            gravity = Gravity.CENTER
            typeface = Typeface.create(fontFamily, Typeface.NORMAL)
        }

        /**
         * Besides styling, this also reapplies the layout params and makes the separator visible
         * again, undoing any hiding from a previous measure pass.
         */
        fun applyStyle() {
            setTextColor(separatorColor)
            layoutParams = TagLayoutParams(separatorWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize)
            text = "\u00b7"
            visibility = View.VISIBLE
        }
    }

}
