package com.dalsaza.lite.im

import com.vk.im.engine.ImEngine

/** The app's one messenger engine. */
object ImEngineProvider {
    private val engine by lazy { ImEngine() }

    @JvmStatic
    fun get() = engine
}
