/*
 * Checks the messages screen and the bridge between the messenger engine and the app, with each
 * test building its own MainActivity in setUp and destroying it in tearDown. freshMessenger runs
 * before the activity is built. It stops the bridge, or clears it when stopping fails, resets the
 * engine held by ImEngineProvider and restarts the bridge on the current application, so cached
 * dialogs, users and the menu counter never carry over between tests. The lists are read through
 * column, and tests edit the fake server's store directly to change what the next load returns.
 * The waiting and lookup helpers come from other test classes.
 */
package com.dalsaza.lite.fragments.messages;

import static com.dalsaza.lite.fragments.groups.GroupsFragmentTest.find;
import static com.dalsaza.lite.fragments.groups.GroupsFragmentTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.MenuCountersState;
import com.dalsaza.lite.R;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.im.ImEngineProvider;
import com.dalsaza.lite.im.bridge.ImBridgesToVkApp;
import com.vk.api.base.ApiConfig;
import com.vk.api.internal.ApiManager;
import com.vk.im.engine.commands.dialogs.DialogsGetCmd;
import com.vk.im.engine.events.OnAuthFailedEvent;
import com.vk.im.engine.models.dialogs.DialogsFilter;
import com.vk.im.ui.bridges.ImUiBridgesHolder;
import com.vk.newsfeed.NewsfeedTest;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DialogsFragmentTest {
    /**
     * Kept so that tearDown can take the activity through pause, stop and destroy after each test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** The bridge of this test's app, over an engine that keeps nothing from earlier tests. */
    public static void freshMessenger() {
        try {
            ImBridgesToVkApp.stop();
        } catch (IllegalArgumentException e) {
            // Started with an earlier test's app, whose receivers are gone.
            try {
                // The private static field "instance" is nulled by reflection so that start below
                // builds a new bridge; if the field is missing, the test fails with
                // IllegalStateException.
                Field instance = ImBridgesToVkApp.class.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
        // The engine is reset only after the old bridge is gone, and the new bridge is started on
        // the current application after that reset.
        ImEngineProvider.get().reset();
        ImBridgesToVkApp.start(RuntimeEnvironment.getApplication());
        // The menu counter is static state and would otherwise keep the unread count of an earlier
        // test.
        MenuCountersState.setUnreadDialogsCount(0);
    }

    /** The texts of the view with the id in each row of the list. */
    public static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            texts.add(view != null ? ((TextView) view).getText().toString() : ((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Before
    public void setUp() {
        freshMessenger();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private RecyclerView openDialogs() throws InterruptedException {
        openMessages();
        // The list is looked up once; later filter changes refill this same RecyclerView, so tests
        // keep reading it after header clicks.
        RecyclerView list = activity.getNavigation().getCurrentFragment().getView().findViewById(R.id.vkim_list);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void menuRowListsTheDialogsWithTheirLastMessagesAndCounters() throws Exception {
        RecyclerView list = openDialogs();
        // The first row is the message-requests entry and the dialogs follow; both columns come
        // from the same four children.
        assertEquals("[1 message request, Gleb Morozov, Vera Lebedeva, Boris Orlov]", column(list, R.id.vkim_title).toString());
        assertEquals("[1 message request, You: Nice, Our song, Vera is coming too]", column(list, R.id.vkim_text).toString());
        // Child 3 shows an unread badge of 1, while child 1 has its badge hidden.
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.vkim_unread).getVisibility());
        assertEquals("1", ((TextView) list.getChildAt(3).findViewById(R.id.vkim_unread)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.vkim_unread).getVisibility());
        assertEquals("Messages", ((TextView) activity.findViewById(R.id.vkim_header)).getText().toString());
        // The unread counters reach the menu and the notifications: Boris's and Vera's dialogs.
        waitFor(() -> MenuCountersState.getUnreadDialogsCount() == 2);
        assertNotNull(find(activity.findViewById(R.id.menu_container), "Messages · 2"));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three notifications must be posted, including one with id 3.
        waitFor(() -> shadowOf(notifications).size() == 3 && shadowOf(notifications).getNotification(3) != null);
    }

    @Test
    public void requestsUnreadAndAllDialogs() throws Exception {
        RecyclerView list = openDialogs();
        // Tapping the requests row switches the list to message requests: an explanation row
        // followed by one dialog.
        list.getChildAt(0).performClick();
        waitFor(() -> column(list, R.id.vkim_title).size() == 2 && column(list, R.id.vkim_title).get(1).equals("Dina Volkova"));
        assertEquals("Message requests", ((TextView) activity.findViewById(R.id.vkim_header)).getText().toString());
        assertEquals("Messages from people who are not your friends. Reply to accept.", column(list, R.id.vkim_title).get(0));

        // From requests, the first header tap brings back all four rows, and the second shows only
        // unread dialogs plus a footer for showing all.
        activity.findViewById(R.id.vkim_header).performClick();
        waitFor(() -> column(list, R.id.vkim_title).size() == 4);
        activity.findViewById(R.id.vkim_header).performClick();
        waitFor(() -> column(list, R.id.vkim_title).toString().equals("[1 message request, Vera Lebedeva, Boris Orlov, Show all dialogs]"));

        // With nothing unread the list keeps just its footer.
        JSONArray messages = ApiServer.get().store().getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            messages.getJSONObject(i).remove("read");
        }
        // The first tap leaves the unread filter and the second returns to it, so the list loads
        // again from the changed store.
        activity.findViewById(R.id.vkim_header).performClick();
        activity.findViewById(R.id.vkim_header).performClick();
        waitFor(() -> column(list, R.id.vkim_title).size() == 2 && "Unread".equals(((TextView) activity.findViewById(R.id.vkim_header)).getText().toString()));
        // Child 1 is then the footer, and tapping it shows all four rows again.
        list.getChildAt(1).performClick();
        waitFor(() -> column(list, R.id.vkim_title).size() == 4);
    }

    @Test
    public void theBridgeHandsEngineEventsToTheApp() throws Exception {
        // The command goes straight to the engine with no screen open, so anything that reaches
        // the users bridge or the menu counter came through the bridge.
        ImEngineProvider.get().submit(new DialogsGetCmd(DialogsFilter.MAIN, 20)).subscribe();
        waitFor(() -> ImUiBridgesHolder.get().getUsersBridge().get(2) != null && MenuCountersState.getUnreadDialogsCount() == 2);

        // A changed profile drops what the engine kept, the users with it.
        activity.sendBroadcast(new Intent("com.vkontakte.android.ACTION_PROFILE_UPDATED"), "com.dalsaza.lite.permission.ACCESS_DATA");
        waitFor(() -> ImUiBridgesHolder.get().getUsersBridge().get(2) == null);

        // Setting uid 1 first makes the logout visible: after the engine's auth-failed event, the
        // current account has uid 0.
        VKAccountManager.setCurrentUid(1);
        ImEngineProvider.get().getEnv().emit(new OnAuthFailedEvent());
        waitFor(() -> VKAccountManager.getCurrent().getUid() == 0);

        // Once stopped, the app hears no more.
        ImBridgesToVkApp.stop();
        // The users bridge is emptied by hand, so user 2 reappearing after the load would mean the
        // stopped bridge still passed events on.
        ImUiBridgesHolder.get().getUsersBridge().reset();
        AtomicBoolean loaded = new AtomicBoolean();
        ImEngineProvider.get().submit(new DialogsGetCmd(DialogsFilter.MAIN, 20)).subscribe(result -> loaded.set(true));
        // Waiting on loaded makes sure the command has finished, so the null below is not just a
        // load still in progress.
        waitFor(loaded::get);
        assertNull(ImUiBridgesHolder.get().getUsersBridge().get(2));
    }

    private void openMessages() throws InterruptedException {
        // The row may show the unread count already.
        NewsfeedTest.find(activity.findViewById(R.id.menu_container), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("Messages")).performClick();
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof DialogsFragment);
    }

    @Test
    public void theHeaderTellsHowTheConnectionStands() throws Exception {
        // With the API pointed at a local address that nothing serves, the header stays in its
        // connecting state.
        ApiConfig.setApiManager(new ApiManager("127.0.0.1:1"));
        openMessages();
        TextView header = activity.findViewById(R.id.vkim_header);
        waitFor(() -> "Connecting…".equals(header.getText().toString()));
        // Once the active network is removed and the engine reset, the header switches to waiting
        // for network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ImEngineProvider.get().reset();
        waitFor(() -> "Waiting for network…".equals(header.getText().toString()));
    }
}
