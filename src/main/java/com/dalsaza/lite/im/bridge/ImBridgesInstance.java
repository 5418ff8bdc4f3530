/*
 * Links the shared im-engine to the host app for one context. start fetches the engine, subscribes
 * to engine events on the Android main thread through an EventConsumer, and registers a
 * profile-update broadcast receiver that requires a permission. stop disposes every subscription,
 * drops the engine and unregisters the receiver. The started flag makes repeated start or stop
 * calls no-ops, and engine is non-null only between start and stop. Methods that use engine must
 * therefore run only while started. Unread counters, badges, notifications and user updates are
 * forwarded to app-level helpers and the UI users bridge.
 */
package com.dalsaza.lite.im.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;
import android.util.SparseArray;

import com.vk.analytics.eventtracking.VkTracker;
import com.vk.im.engine.ImEngine;
import com.vk.im.engine.commands.dialogs.DialogsCountGetCmd;
import com.vk.im.engine.events.OnHistoryCorruptionDetectedEvent;
import com.vk.im.engine.internal.causation.CauseProducer;
import com.vk.im.engine.models.EntityValue;
import com.vk.im.engine.models.Source;
import com.vk.im.engine.models.dialogs.DialogsFilter;
import com.vk.im.engine.models.users.User;
import com.vk.im.engine.utils.collection.IntCollection;
import com.vk.im.ui.bridges.ImUiBridges;
import com.vk.im.ui.bridges.ImUiBridgesHolder;
import com.dalsaza.lite.MenuCountersState;
import com.dalsaza.lite.auth.VKAuth;
import com.dalsaza.lite.im.ImEngineProvider;
import com.dalsaza.lite.im.notifications.ImNotificationHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** Contains ImBridge instance and it's counterparts from VK host app */
class ImBridgesInstance {
    private static final String TAG = "b";
    private boolean started;

    private Context context;

    private ImEngine engine;
    private ImUiBridges bridge;

    /**
     * Both composites are created anew on each start and disposed on stop; requests holds one-shot
     * engine command results.
     */
    private CompositeDisposable subscriptions;
    private CompositeDisposable requests;

    private Disposable eventsSubscription;

    /**
     * Created once per instance and reused across start/stop cycles. It reads this instance's
     * state through the static accessors below.
     */
    private final BroadcastReceiver profileUpdateReceiver = new ProfileUpdateReceiver(this);

    public ImBridgesInstance(Context context) {
        started = false;
        this.context = context;
        engine = null;
        // The UI bridges are fetched once at construction and kept for the life of the instance,
        // independent of start and stop.
        bridge = ImUiBridgesHolder.get();
        subscriptions = null;
        requests = null;
        eventsSubscription = null;
    }

    // accessors used by the profile update receiver
    static boolean getStarted(ImBridgesInstance instance) {
        return instance.started;
    }

    static ImEngine getEngine(ImBridgesInstance instance) {
        return instance.engine;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ImBridge counterparts

    void updateMenuCounters(int dialogsUnread) {
        MenuCountersState.setUnreadDialogsCount(dialogsUnread);
    }

    void updateNotificationBadge(int totalUnread, int dialogsUnread) {
        ImNotificationHelper.INSTANCE.updateBadge(totalUnread, dialogsUnread);
    }

    void updateNotifications(int totalUnread, IntCollection unreadDialogPeerIds, IntCollection readDialogPeerIds) {
        ImNotificationHelper.INSTANCE.updateNotifications(totalUnread, unreadDialogPeerIds, readDialogPeerIds);
    }

    void updateUsers(SparseArray<User> users) {
        bridge.getUsersBridge().updateUsers(users);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void onHistoryCorruptionDetected(OnHistoryCorruptionDetectedEvent event) {
        // Needs engine to be set, so it holds only while started. The engine is reset before
        // reporting, and the report is skipped when the event carries no cause producer.
        engine.reset();
        // send report to analytics
        CauseProducer causeProducer = event.getCauseProducer();
        if (causeProducer != null) {
            VkTracker.INSTANCE.logException(causeProducer.getCause());
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (isStarted()) {
            return;
        }
        // Set before any work, so a second call to start returns at the guard above.
        started = true;

        engine = ImEngineProvider.get();

        subscriptions = new CompositeDisposable();
        requests = new CompositeDisposable();
        // Events are observed on the main thread, so EventConsumer callbacks can touch UI state.
        eventsSubscription = engine.observeEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EventConsumer(this));

        // Only broadcasts from senders holding the given permission reach the receiver. stop
        // removes it again.
        context.registerReceiver(profileUpdateReceiver, new IntentFilter("com.vkontakte.android.ACTION_PROFILE_UPDATED"),
                "com.dalsaza.lite.permission.ACCESS_DATA", null);
    }

    public void stop() {
        if (!isStarted()) {
            return;
        }

        // A disposed CompositeDisposable cannot accept new items, which is why start builds new
        // ones instead of reusing these.
        subscriptions.dispose();
        requests.dispose();
        eventsSubscription.dispose();

        started = false;

        engine = null;

        // Pairs with the registration in start. The started guard keeps this from running twice
        // for one registration.
        context.unregisterReceiver(profileUpdateReceiver);
    }

    void logout() {
        VKAuth.logout();
    }

    void loadUnreadDialogsCount() {
        // Counts unread dialogs from the local cache only, without a network request.
        DialogsCountGetCmd unreadDialogsCount = new DialogsCountGetCmd(DialogsFilter.UNREAD, Source.CACHE, false);
        Disposable request = engine.submit(this, unreadDialogsCount)
                .subscribe(new BiConsumer<EntityValue<Integer>, Throwable>() {
                    @Override
                    public void accept(EntityValue<Integer> countValue, Throwable throwable) throws Exception {
                        // An error is only logged, and an empty value leaves the menu counter
                        // unchanged.
                        if (throwable != null) {
                            Log.e(TAG, "", throwable);
                        } else if (!countValue.isEmpty()) {
                            updateMenuCounters(countValue.getValue());
                        }
                    }
                });

        // Tracked so that stop cancels the request if it is still pending.
        requests.add(request);
    }

    void resetBridge() {
        bridge.getUsersBridge().reset();
    }

}
