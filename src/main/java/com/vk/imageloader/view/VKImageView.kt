package com.vk.imageloader.view

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.view.SimpleDraweeView

/** An image view that loads its picture from a URL. */
open class VKImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SimpleDraweeView(context, attrs) {
    fun load(url: String?) {
        setImageURI(url)
    }
}
