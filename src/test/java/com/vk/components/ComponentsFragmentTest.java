/*
 * Opens the components gallery through its Builder on the main activity and clicks three of its
 * rows in turn: a light snackbar, a dark snackbar and the actions popup. After each click the main
 * looper is drained so the shown view exists. The test then checks that view's text and background
 * colour, or its item list, against the app's resources.
 */
package com.vk.components;

import static com.vk.music.MusicPlaylistsTest.waitFor;
import static com.vk.music.MusicPlaylistsTest.withText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The components gallery: its rows show a light and a dark snackbar, and the actions popup. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsFragmentTest {
    @Test
    public void rowsShowTheSnackbarsAndTheActionsPopup() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new ComponentsFragment.Builder().open(activity);
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof ComponentsFragment);
        View gallery = activity.getNavigation().getCurrentFragment().getView();
        // The actions-popup row is awaited before any click, so the gallery layout is in place
        // when rows are looked up by id.
        waitFor(() -> gallery.findViewById(R.id.actions_popup) != null);

        gallery.findViewById(R.id.normalSnackbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar is found by its message text anywhere under the activity content; its
        // parent holds the action label and its grandparent carries the background.
        View message = withText(activity.findViewById(android.R.id.content), "Simple message");
        assertNotNull(withText((View) message.getParent(), "Нажми"));
        // The background must be a plain ColorDrawable whose colour equals the light snackbar
        // colour resource; any other drawable type fails the cast.
        assertEquals(ContextCompat.getColor(activity, R.color.vk_snackbar_light), ((ColorDrawable) ((View) message.getParent().getParent()).getBackground()).getColor());

        gallery.findViewById(R.id.darkSnackbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dark snackbar may take a while to replace the light one, so the test waits until the
        // view around the message has the dark colour instead of asserting at once.
        waitFor(() -> ((ColorDrawable) ((View) withText(activity.findViewById(android.R.id.content), "Simple message").getParent().getParent()).getBackground()).getColor()
                == ContextCompat.getColor(activity, R.color.vk_snackbar_dark));

        gallery.findViewById(R.id.actions_popup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup lives outside the activity's view tree, so it is reached through Robolectric's
        // record of the last PopupWindow the application showed.
        RecyclerView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.actions);
        // The gallery fills the popup with two items; the second one's label is checked by text.
        assertEquals(2, items.getAdapter().getItemCount());
        assertNotNull(withText(items, "Simple Item 2"));
    }
}
