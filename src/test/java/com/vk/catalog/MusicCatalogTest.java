/*
 * Drives the main activity under Robolectric from the menu's Music row to the music catalog. It
 * then checks the catalog's two blocks and that tapping a playlist card opens the playlist screen
 * with its owner id. Every click replaces the navigation's current fragment and the list fills
 * later, so each step waits on that fragment before reading its view.
 */
package com.vk.catalog;

import static com.vk.music.MusicPlaylistsTest.waitFor;
import static com.vk.music.MusicPlaylistsTest.withText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.vk.catalog.music.MusicCatalogFragment;
import com.vk.lists.RecyclerPaginatedView;
import com.vk.music.fragment.MusicPlaylistsFragment;
import com.vk.music.playlist.modern.MusicPlaylistFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The music catalog, opened from the first row of the Music screen: blocks of playlists, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-port-mdpi")
public class MusicCatalogTest {
    @Test
    public void blocksShowAndATappedPlaylistOpens() throws Exception {
        // setup() takes the activity through create, start and resume, so the menu container
        // exists before the first click.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        withText(activity.findViewById(R.id.menu_container), "Music").performClick();
        // The catalog row is looked for only once the Music screen is current and has rendered it;
        // clicking earlier would find no such view.
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof MusicPlaylistsFragment
                && withText(activity.getNavigation().getCurrentFragment().getView(), "Music catalog") != null);
        withText(activity.getNavigation().getCurrentFragment().getView(), "Music catalog").performClick();
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof MusicCatalogFragment);
        // The catalog fragment's root is a RecyclerPaginatedView, whose inner RecyclerView holds
        // one adapter item per block.
        RecyclerView list = ((RecyclerPaginatedView) activity.getNavigation().getCurrentFragment().getView()).getRecyclerView();
        // Waiting for the "For you" title as well as the count makes sure rows are bound, not just
        // counted.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && withText(list, "For you") != null);
        // Position 0 is the first block; both its title and a playlist card inside it must be
        // present.
        View block = list.findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(withText(block, "New albums"));
        assertNotNull(withText(block, "Open Fields"));

        // Advancing the main looper 400 ms runs the delayed tasks due by then before the tap,
        // which goes to the card title's parent rather than the text itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ((View) withText(block, "Piano at night").getParent()).performClick();
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof MusicPlaylistFragment);
        // The opened playlist screen gets the tapped playlist's owner, 3, in its "ownerId"
        // argument.
        assertEquals(3, activity.getNavigation().getCurrentFragment().getArguments().getInt("ownerId"));
    }
}
