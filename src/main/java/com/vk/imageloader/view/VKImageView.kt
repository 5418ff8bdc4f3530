package com.vk.imageloader.view

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView

/** An image view that loads its picture from a URL or a resource. */
open class VKImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : SimpleDraweeView(context, attrs, defStyle) {
    fun load(url: String?) {
        setImageURI(url)
    }

    fun loadResource(resId: Int) {
        setActualImageResource(resId)
    }

    fun setActualScaleType(scaleType: ScalingUtils.ScaleType) {
        hierarchy.setActualImageScaleType(scaleType)
    }
}
