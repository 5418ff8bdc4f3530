package com.dalsaza.lite.im.bridge;

import com.vk.im.engine.events.Event;
import com.vk.im.engine.events.OnAuthFailedEvent;
import com.vk.im.engine.events.OnCountersUpdateEvent;
import com.vk.im.engine.events.OnHistoryCorruptionDetectedEvent;
import com.vk.im.engine.events.OnImEngineInvalidateEvent;
import com.vk.im.engine.events.OnUsersUpdateEvent;

import io.reactivex.functions.Consumer;

/** Hands the engine's events, on the main thread, to the bridge's counterparts in the app. */
class EventConsumer implements Consumer<Event> {
    private final ImBridgesInstance instance;

    EventConsumer(ImBridgesInstance instance) {
        this.instance = instance;
    }

    @Override
    public void accept(Event event) {
        if (event instanceof OnCountersUpdateEvent) {
            OnCountersUpdateEvent counters = (OnCountersUpdateEvent) event;
            instance.updateNotificationBadge(counters.getTotalUnread(), counters.getDialogsUnread());
            instance.updateNotifications(counters.getTotalUnread(), counters.getUnreadPeers(), counters.getReadPeers());
            instance.loadUnreadDialogsCount();
        } else if (event instanceof OnUsersUpdateEvent) {
            instance.updateUsers(((OnUsersUpdateEvent) event).getUsers());
        } else if (event instanceof OnHistoryCorruptionDetectedEvent) {
            instance.onHistoryCorruptionDetected((OnHistoryCorruptionDetectedEvent) event);
        } else if (event instanceof OnImEngineInvalidateEvent) {
            instance.resetBridge();
            instance.loadUnreadDialogsCount();
        } else if (event instanceof OnAuthFailedEvent) {
            instance.logout();
        }
    }
}
