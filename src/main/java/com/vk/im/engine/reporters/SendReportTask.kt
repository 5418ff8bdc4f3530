/*
 * Sends the primary and then the secondary tracking event built from the report tracker. Only
 * afterwards does it clear the shared reporter's handler messages tagged with the reporter object
 * and drop the pending entry keyed by peer id and local message id.
 */
package com.vk.im.engine.reporters

import com.vk.analytics.eventtracking.VkTracker
import com.vk.analytics.formatter.EventNameFormatters

/**
 * Задача, отправляющая трекинговые события об отправке сообщения
 */
internal class SendReportTask(
        private val sendReporter: MsgSendReporter.SendReportTracker,
        private val peerId: Int,
        private val localMsgId: Int
) : Runnable {
    override fun run() {
        VkTracker.send(sendReporter.buildEvent(MsgSendReporter.primaryEvents, EventNameFormatters.primary()))

        VkTracker.send(sendReporter.buildEvent(MsgSendReporter.secondaryEvents, EventNameFormatters.secondary()))

        // снять отложенные задачи и забыть отчёт по этому сообщению
        MsgSendReporter.handler.removeCallbacksAndMessages(MsgSendReporter)
        MsgSendReporter.pendingReports.remove(MsgSendReporter.reportKey(peerId, localMsgId))
    }
}
