package com.dalsaza.lite.im.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.dalsaza.lite.R
import com.vk.core.util.AppContextHolder
import com.vk.im.engine.utils.collection.IntCollection

/**
 * The messenger's notifications: a summary with the unread count as the app's badge (notification
 * 0), and one for each unread dialog (its id), dropped once the dialog is read.
 */
object ImNotificationHelper {
    private const val CHANNEL = "messages"

    private val manager get() = AppContextHolder.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun updateBadge(totalUnread: Int, dialogsUnread: Int) {
        if (totalUnread == 0) {
            manager.cancel(0)
        } else {
            notify(0, AppContextHolder.context.resources.getQuantityString(R.plurals.im_unread_dialogs, dialogsUnread, dialogsUnread), totalUnread)
        }
    }

    fun updateNotifications(totalUnread: Int, unreadDialogPeerIds: IntCollection, readDialogPeerIds: IntCollection) {
        readDialogPeerIds.forEach { manager.cancel(it) }
        unreadDialogPeerIds.forEach { notify(it, AppContextHolder.context.getString(R.string.im_new_messages), totalUnread) }
    }

    private fun notify(id: Int, text: String, number: Int) {
        val context = AppContextHolder.context
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.menu_messages), NotificationManager.IMPORTANCE_DEFAULT))
        }
        manager.notify(id, NotificationCompat.Builder(context, CHANNEL).setSmallIcon(R.drawable.im_notification)
                .setContentTitle(context.getString(R.string.menu_messages)).setContentText(text).setNumber(number).build())
    }
}
