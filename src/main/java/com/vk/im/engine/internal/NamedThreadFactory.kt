package com.vk.im.engine.internal

import java.util.concurrent.ThreadFactory
import kotlin.jvm.internal.Ref

/**
 * This thread factory is just a factory that is generating threads for thread pools. No any custom logic here.
 * @param counter an instance of reference to int value that should represent a pool counter
 */
internal class NamedThreadFactory(private val counter: Ref.IntRef): ThreadFactory {

    /**
     * Post-increment: a counter starting at 0 names threads ending -0, -1, -2 in creation order.
     */
    override fun newThread(runnable: Runnable): Thread = Thread(runnable, "im-tasks-pool-thread-${counter.element++}")

}
