package com.vk.extensions

import android.view.View

/** The listener, with clicks that follow the last one too closely (ViewExt.isClickBlocked) dropped. */
fun wrapClickListener(listener: View.OnClickListener): View.OnClickListener =
        View.OnClickListener { if (!ViewExt.isClickBlocked()) listener.onClick(it) }
