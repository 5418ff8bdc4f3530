/*
 * A Runnable, private to this file, that hands the poll given at construction to
 * PollController.update each time it runs.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts

import com.vk.dto.polls.Poll
import com.vk.polls.controller.PollController

private class PollRunnable(private val poll: Poll) : Runnable {

    override fun run() {
        PollController.update(poll)
    }
}
