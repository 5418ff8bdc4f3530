package com.vk.analytics.formatter

/** Names an event for one analytics backend. */
fun interface EventNameFormatter {
    fun format(name: String): String
}

/** The names each backend takes: the primary one keeps "IM.MSG_SEND", the secondary one wants "im_msg_send". */
object EventNameFormatters {
    fun primary() = EventNameFormatter { it }

    fun secondary() = EventNameFormatter { it.lowercase().replace('.', '_') }
}
