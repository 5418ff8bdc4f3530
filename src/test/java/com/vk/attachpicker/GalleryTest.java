/*
 * Runs the attach picker's gallery inside its host activity against a fake MediaStore. It covers
 * albums, the storage permission flow, picks in the viewer, file picks through the editor and
 * video recording through the trimmer. setUp routes RxJava's io scheduler to the calling thread,
 * registers Media under the MediaStore authority and seeds four real PNG files. launch builds the
 * activity with the given extras and, optionally, the permissions, then idles the main looper.
 * tearDown resets the RxJava hooks so other tests keep their schedulers.
 */
package com.vk.attachpicker;

import static com.vk.newsfeed.NewsfeedTest.find;
import static com.vk.newsfeed.NewsfeedTest.withText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.vk.attachpicker.fragment.GalleryFragment;
import com.vk.audio.R;
import com.vk.core.camera.CameraUtils;
import com.vk.core.simplescreen.WindowScreenContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The gallery in its host, over a seeded MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Static because Robolectric creates the provider instance, which reads its rows from here.
     * setUp clears the list so rows never carry over between tests.
     */
    private static final List<Object[]> images = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private AttachActivity activity;

    /** The MediaStore: the seeded photo rows, and no videos. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Rows are added as stored, so each seeded array must match, in order, the columns the
            // gallery queries.
            if (uri.getPath().contains("images")) for (Object[] row : images) cursor.addRow(row);
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // trampoline runs io work at once on the calling thread, so one idle of the main looper
        // delivers the results.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        images.clear();
        String[] buckets = {"Camera", "Camera", "Camera", "Screenshots"};
        // Row i holds id i + 1, the path of a freshly written PNG, its bucket name and a value of
        // 1000 - i that drops by one per row. Three rows share the Camera bucket and one is in
        // Screenshots.
        for (int i = 0; i < 4; i++) images.add(new Object[]{i + 1, png("img" + i).getPath(), buckets[i], 1000L - i});
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private File png(String name) throws Exception {
        File file = new File(app.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40 by 30 PNG is written, so any code that decodes or copies the file has
            // actual image data.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void launch(Bundle extras, boolean granted) {
        // Granting before the build means the permissions are already held when the activity is
        // created. Without the grant, the gallery goes through the request path.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(AttachActivity.class, new Intent(app, AttachActivity.class).putExtras(extras)).setup().get();
        idle();
    }

    private GalleryFragment gallery() {
        return (GalleryFragment) activity.getSupportFragmentManager().findFragmentByTag("gallery");
    }

    private RecyclerView grid() {
        return activity.findViewById(R.id.recyclerView);
    }

    private Bundle args(int mediaType) {
        Bundle extras = new Bundle();
        extras.putInt("media_type", mediaType);
        return extras;
    }

    /**
     * Grants whatever the activity last asked for and delivers a result array of zeros, which is
     * PERMISSION_GRANTED for every entry. It then idles so the activity's reaction runs.
     */
    private void grantLastRequest() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    @Test
    public void showsTheFirstAlbumInThreeColumnsAndSwitchesAlbums() {
        // Media type 111 with storage granted shows the grid at once and hides the progress view.
        launch(args(111), true);
        RecyclerView grid = grid();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // the buttons row, then the four photos of "All photos"
        assertEquals(5, grid.getAdapter().getItemCount());
        // The header spinner lists three albums. Selecting the third leaves the buttons row and a
        // single photo.
        Spinner spinner = (Spinner) gallery().createHeaderView(activity).getChildAt(0);
        assertEquals(3, spinner.getAdapter().getCount());
        spinner.setSelection(2);
        idle();
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void deniedStorageShowsTheRationaleUntilGranted() {
        // A static header title replaces the spinner with a text header shown in all caps.
        Bundle extras = args(333);
        extras.putString("static_header_title", "Videos");
        // Launched without storage access, the permission helper is shown and the grid is made
        // invisible rather than gone.
        launch(extras, false);
        TextView title = (TextView) gallery().createHeaderView(activity).getChildAt(0);
        assertTrue(title.isAllCaps());
        assertEquals("Videos", title.getText().toString());
        FrameLayout permission = activity.findViewById(R.id.permissionHelperContainer);
        assertEquals(View.VISIBLE, permission.getVisibility());
        assertEquals(View.INVISIBLE, grid().getVisibility());

        // Granting the pending request hides the helper and loads media.
        grantLastRequest();
        assertEquals(View.GONE, permission.getVisibility());
        // no videos: the buttons row and the empty line
        View empty = grid().getLayoutManager().findViewByPosition(1);
        assertEquals(activity.getString(R.string.attach_no_media), ((TextView) empty).getText().toString());

        // A result for request code 200 that carries a story extra finishes the host and passes
        // that same intent on as its result.
        Intent story = new Intent().putExtra("story", 1);
        gallery().onActivityResult(200, Activity.RESULT_OK, story);
        assertTrue(activity.isFinishing());
        assertSame(story, shadowOf(activity).getResultIntent());
    }

    @Test
    public void aTapOpensTheViewerAndInSingleModeAPickFinishes() {
        Bundle extras = args(111);
        extras.putBoolean("single_mode", true);
        launch(extras, true);
        // Position 1 is the first photo, after the buttons row at position 0.
        View tile = grid().getLayoutManager().findViewByPosition(1);
        tile.performClick();
        idle();
        WindowScreenContainer viewer = (WindowScreenContainer) ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The tapped tile is hidden while the viewer shows. It becomes visible again once the
        // viewer closes.
        assertEquals(View.INVISIBLE, tile.getVisibility());

        // In single mode, checking the photo in the viewer closes it and finishes the host with
        // that photo's file as the result.
        find(viewer.getWindow().getDecorView(), v -> v instanceof CheckBox).performClick();
        idle();
        assertFalse(viewer.isShowing());
        assertEquals(View.VISIBLE, tile.getVisibility());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The first seeded row is the first photo in the grid, and its path comes back in a File
        // extra.
        assertEquals(images.get(0)[1], ((File) shadowOf(activity).getResultIntent().getSerializableExtra(SelectionContext.RESULT_FILE)).getPath());
    }

    /**
     * Finds a button in the buttons row at position 0 by its label text.
     */
    private View button(int text) {
        return withText(grid().getLayoutManager().findViewByPosition(0), activity.getString(text));
    }

    @Test
    public void aPickedPhotoFileGoesThroughTheEditor() throws Exception {
        launch(args(111), true);
        button(R.string.attach_files).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", picker.getType());
        // The picked file opens in the editor dialog. Pressing done returns a non-empty edited
        // file and finishes the host.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("picked"))));
        idle();

        WindowScreenContainer editor = (WindowScreenContainer) ShadowDialog.getLatestDialog();
        assertTrue(editor.isShowing());
        withText(editor.getWindow().getDecorView(), activity.getString(R.string.editor_done)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File edited = (File) shadowOf(activity).getResultIntent().getSerializableExtra(SelectionContext.RESULT_FILE);
        assertTrue(edited.length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theVideoButtonAsksForTheCameraThenTrimsTheRecording() {
        // Media type 222 shows the record video button.
        launch(args(222), true);
        button(R.string.attach_record_video).performClick();
        // the system asks first; the camera waits for the answer
        assertNotEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        grantLastRequest();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // A null result intent is accepted. After trimming, the video result is the URI of the
        // file that CameraUtils gives for REQUEST_VIDEO.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();

        WindowScreenContainer trim = (WindowScreenContainer) ShadowDialog.getLatestDialog();
        assertTrue(trim.isShowing());
        withText(trim.getWindow().getDecorView(), activity.getString(R.string.editor_done)).performClick();
        assertEquals(Uri.fromFile(CameraUtils.getResultFile(CameraUtils.REQUEST_VIDEO)),
                shadowOf(activity).getResultIntent().getParcelableExtra(SelectionContext.RESULT_VIDEO));
    }
}
