/*
 * Maps job class names to serializers; the controller stores the name as the job's type and looks
 * it up again on load.
 */
package com.vk.instantjobs.components.serializers

import com.vk.instantjobs.InstantJob
import com.vk.instantjobs.InstantJobSerializer
import java.util.concurrent.ConcurrentHashMap

/** The serializer of each job class, by the class's name (the type kept in the store). */
class DefaultSerializersProvider {
    private val serializers = ConcurrentHashMap<String, InstantJobSerializer<*>>()

    fun <T : InstantJob> register(clazz: Class<T>, serializer: InstantJobSerializer<T>) {
        // A second registration for the same class replaces the first.
        serializers[clazz.name] = serializer
    }

    @Suppress("UNCHECKED_CAST")
    fun forType(type: String) = serializers[type] as? InstantJobSerializer<InstantJob>
            ?: throw IllegalStateException("No serializer for $type")
}
