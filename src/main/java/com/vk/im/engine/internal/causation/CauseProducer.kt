package com.vk.im.engine.internal.causation

/** Where an event came from: the error that caused it. */
class CauseProducer(val cause: Throwable)
