/*
 * Commands subclass this, and ImEngine.submit calls onExecute on a worker thread with the
 * environment.
 */
package com.vk.im.engine.commands

import com.vk.im.engine.ImEnvironment

/** One thing the engine is asked to do; runs off the main thread. */
abstract class BaseImEngineCmd<T> {
    abstract fun onExecute(env: ImEnvironment): T
}
