/*
 * Gathers small checks on separate widgets and helpers: a poll setting row, the poll background
 * factory, the photo viewer's opening sequence, a news item callback, a camera debug menu and a
 * text change observable. Each test works alone. The only shared piece is the activity that the
 * field builds for each test instance.
 */
package com.vk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.vk.discover.holders.ItemOpenCallback;
import com.vk.dto.newsfeed.entries.LatestNewsItem;
import com.vk.f.a.Camera1View;
import com.vk.f.a.CameraDebugView;
import com.vk.p.TextChangeEvent;
import com.vk.p.TextViewTextChangeEvent;
import com.vk.p.TextViewTextChangeEventObservable;
import com.vk.photoviewer.PhotoViewer;
import com.vk.poll.views.PollSettingView;
import com.vk.polls.ui.views.PollBackgroundBitmapDrawable;
import com.vk.polls.ui.views.PollBackgroundDrawableFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class SmallPiecesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aTapOnAPollSettingRowFlipsItsSwitch() {
        PollSettingView row = new PollSettingView(activity);
        // Each click flips the row's switch, so two clicks bring it back to unchecked.
        row.performClick();
        assertTrue(row.getSwitchSettingView().isChecked());
        row.performClick();
        assertFalse(row.getSwitchSettingView().isChecked());
    }

    @Test
    public void pollBackgroundsAreRoundedBitmapsOnly() {
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        // The factory's argument becomes the corner radius of every drawable it makes.
        PollBackgroundDrawableFactory factory = new PollBackgroundDrawableFactory(8);
        PollBackgroundBitmapDrawable drawable = (PollBackgroundBitmapDrawable) factory.createDrawable(
                new CloseableStaticBitmap(bitmap, b -> {}, ImmutableQualityInfo.FULL_QUALITY, 0));
        assertSame(bitmap, drawable.getBitmap());
        assertEquals(8, drawable.getRadius());
        CloseableImage other = new CloseableImage() {
            public int getSizeInBytes() { return 0; }
            public void close() {}
            public boolean isClosed() { return false; }
            public int getWidth() { return 1; }
            public int getHeight() { return 1; }
        };
        assertNull(factory.createDrawable(other));
    }

    @Test
    public void thePhotoViewerTellsTheShownPositionThenShowsItsControls() {
        List<Integer> shown = new ArrayList<>();
        // The viewer opens at index 1 of two URLs. shown collects each position the viewer
        // reports.
        PhotoViewer viewer = new PhotoViewer(activity, List.of("https://img.example.org/1", "https://img.example.org/2"), 1, shown::add);
        viewer.show(new View(activity));
        // After 300 ms, the opening has reported position 1 and released the target view, but the
        // controls are still hidden. 500 ms more shows them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of(1), shown);
        assertNull(PhotoViewer.getShowTarget(viewer));
        assertFalse(viewer.areControlsShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(viewer.areControlsShown());
    }

    @Test
    public void anOpenedNewsItemIsMarked() {
        LatestNewsItem item = new LatestNewsItem("News", "https://example.org/news");
        // A successful open callback marks its item as opened.
        new ItemOpenCallback(item).onSuccess();
        assertTrue(item.isOpened());
    }

    @Test
    public void theCameraDebugResetClearsTheFeatureFlags() {
        // The flag under the reset entry's label is stored as true. The final read defaults to
        // true, so it returns false only if the reset cleared the flag.
        activity.getSharedPreferences("features", Context.MODE_PRIVATE).edit().putBoolean("-= reset =-", true).commit();
        new CameraDebugView(activity, new Camera1View(activity)).performClick();
        // Clicking the debug view opens a list dialog whose first entry is the reset entry.
        // Choosing it clears the flag in the features preferences.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("-= reset =-", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog).clickOnItem(0);
        assertFalse(activity.getSharedPreferences("features", Context.MODE_PRIVATE).getBoolean("-= reset =-", true));
    }

    @Test
    public void textChangesComeAsEventsUntilDisposed() {
        EditText text = new EditText(activity);
        text.setText("ab");
        List<TextViewTextChangeEvent> events = new ArrayList<>();
        // Subscribing emits nothing for the existing text "ab". Only later edits arrive as events.
        Disposable subscription = new TextViewTextChangeEventObservable(text).subscribe(events::add);
        // Inserting "xy" at index 1 is reported as start 1, before 0 and count 2, with the new
        // text "axyb".
        text.getText().insert(1, "xy");
        TextChangeEvent event = (TextChangeEvent) events.get(0);
        assertEquals("axyb", event.text().toString());
        assertEquals(List.of(1, 0, 2), List.of(event.getStart(), event.getBefore(), event.getCount()));
        // After dispose, further edits add nothing, so the list stays at one event.
        subscription.dispose();
        text.setText("c");
        assertEquals(1, events.size());
    }
}
