/*
 * Process-wide Context slot. Reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.vk.core.util

import android.content.Context

object AppContextHolder {
    lateinit var context: Context
}
