/*
 * Shows the device's media-store albums as a grid of thumbnails. The user can open an entry in a
 * full-screen viewer, and chosen or freshly captured photos and videos go back to the host
 * activity as an Intent result. Arguments are read in b, and onViewCreated builds the header, the
 * grid and the adapter. A cached album list from MediaStorage is shown at once when no time window
 * is set, and loadAlbums runs from the callback handed to the storage-permission helper. Camera,
 * file-picker and story-editor results reach onActivityResult. From there they either finish
 * directly or pass through an editor or trim screen in the shared WindowScreenContainer.
 */
package com.vk.attachpicker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vk.attachpicker.AlbumNameHelper;
import com.vk.attachpicker.AttachActivity;
import com.vk.attachpicker.AttachResulter;
import com.vk.attachpicker.PhotoVideoAttachActivity;
import com.vk.attachpicker.Picker;
import com.vk.attachpicker.SelectionContext;
import com.vk.attachpicker.SupportExternalToolbarContainer;
import com.vk.attachpicker.adapter.AlbumPickSpinnerAdapter;
import com.vk.attachpicker.adapter.ButtonsHeaderFactory;
import com.vk.attachpicker.adapter.ButtonsHeaderListener;
import com.vk.attachpicker.adapter.PhotoSmallAdapter;
import com.vk.attachpicker.analytics.PhotoAttachesAnalytics;
import com.vk.attachpicker.screen.EditorScreen;
import com.vk.attachpicker.screen.TrimScreen;
import com.vk.attachpicker.screen.ViewerScreen;
import com.vk.attachpicker.widget.ContextProgressView;
import com.vk.attachpicker.widget.CustomSpinner;
import com.vk.attachpicker.widget.GalleryRecyclerView;
import com.vk.attachpicker.widget.MediaStoreItemSmallView;
import com.vk.attachpicker.widget.OnItemClickListener;
import com.vk.audio.R;
import com.vk.core.camera.CameraUtils;
import com.vk.core.fragments.FragmentImpl;
import com.vk.core.simplescreen.BaseScreen;
import com.vk.core.simplescreen.WindowScreenContainer;
import com.vk.core.ui.Font;
import com.vk.core.util.IntentUtils;
import com.vk.core.util.Screen;
import com.vk.core.util.TimeoutLock;
import com.vk.im.ui.bridges.ImBridge;
import com.vk.mediastore.MediaStorage;
import com.vk.mediastore.system.AlbumEntry;
import com.vk.mediastore.system.MediaStoreController;
import com.vk.mediastore.system.MediaStoreEntry;
import com.vk.navigation.ActivityLaunchers;
import com.vk.permission.PermissionHelper;
import com.vk.permission.RequiredPermissionHelper;
import com.vk.stories.util.StoriesUtil;
import com.dalsaza.lite.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import pub.devrel.easypermissions.EasyPermissions;

public class GalleryFragment extends FragmentImpl implements ViewerScreen.Callback, SupportExternalToolbarContainer, EasyPermissions.PermissionCallbacks {

    /**
     * Skips the editor and trim screens for both kinds of media, while the two flags below skip
     * them for photos only or videos only. All three are read from the arguments in b and are also
     * handed to ViewerScreen.
     */
    private boolean preventStyling = false;
    private boolean preventStylingPhoto = false;
    private boolean preventStylingVideo = false;
    /**
     * Passed unchanged to TrimScreen and ViewerScreen. It stays 0 unless the arguments set it.
     */
    private long videoMaxLengthMs = 0L;
    /**
     * When non-empty, the header shows this fixed text instead of the album spinner, and
     * albumSpinner then stays null. The header is cached, so the title must be set before
     * createHeaderView first runs.
     */
    private String staticHeaderTitle;

    private boolean bigPreviews;
    private boolean cameraEnabled;
    /**
     * A non-zero window skips the cached album lists in onViewCreated and is passed through to
     * MediaStorage.loadAlbums.
     */
    private long onlyLastNMilliseconds;
    private boolean singleMode = false;
    /**
     * The shown code uses 111 for the photo album list and the camera tile, 333 for the video
     * album list, and 222 (the default) for all albums.
     */
    private int mediaType = 222;
    /**
     * Sent with every attach report and given to PhotoAttachesAnalytics in b.
     */
    private int peerId;
    private boolean forceThumb = false;
    /**
     * When set, both the cached and the freshly loaded album lists pass through
     * StoriesUtil.filterAlbums before they are shown.
     */
    private boolean storiesMode = false;
    private boolean longPreviews = false;
    private boolean shortDivider = false;

    /**
     * While this lock reports locked, requestPermissionsIfNeeded returns without checking. Here it
     * is only queried, never locked.
     */
    private final TimeoutLock timeoutLock = new TimeoutLock(100L);
    private final ButtonsHeaderFactory buttonsHeaderFactory = new ButtonsHeaderFactory();

    /**
     * Null before onViewCreated and again after A_. requestPermissionsIfNeeded and
     * resumeAfterPermissions treat null as nothing to check.
     */
    private RequiredPermissionHelper permissionHelper;
    private GalleryRecyclerView recyclerView;
    private PhotoSmallAdapter adapter;
    private ContextProgressView progressView;
    private GridLayoutManager layoutManager;
    private ViewerScreen viewerScreen;
    /**
     * Created lazily by whichever path needs it first: a camera result, a picked file or a grid
     * tap. It is then shared, so a screen is only set when the container is not already showing.
     */
    private WindowScreenContainer screenContainer;
    private CustomSpinner albumSpinner;
    private AlbumPickSpinnerAdapter albumSpinnerAdapter;
    private FrameLayout headerContainer;

    /**
     * For AttachActivity hosts, permission checks wait until resumeAfterPermissions sets this
     * flag. A_ resets it to false.
     */
    private boolean permissionCheckDone = false;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_gallery_picker, container, false);
    }

    /**
     * A video is returned as a file Uri, while a photo result is built straight from the File.
     */
    private Intent createIntent(boolean isVideo, File attachFile) {
        if (isVideo) {
            return SelectionContext.createVideoResult(Uri.fromFile(attachFile));
        } else {
            return SelectionContext.createPhotoResult(attachFile);
        }
    }

    /**
     * Reports the send, then finishes with the edited result. Nothing happens when getActivity() is null.
     */
    private AttachResulter createAttachResulter(final StoryReporter.AttachType attachType) {
        return new AttachResulter() {
            @Override
            public void onResult(Intent intent) {
                Activity activity = getActivity();
                if (activity == null)
                    return;

                // peerId is read when the result arrives, not when the resulter is created.
                StoryReporter.INSTANCE.reportAttach(StoryReporter.Action.SEND_MESSAGE, attachType, StoryReporter.Gesture.TAP, peerId);

                finishWithResult(Activity.RESULT_OK, intent);
            }
        };
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        final Activity activity = getActivity();
        if (activity == null)
            return;

        // The helper sees every result, including cancelled ones, because the RESULT_OK filter
        // only comes after this call.
        permissionHelper.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) return;

        // Если результат пришел из камеры
        if (CameraUtils.isCameraRequest(requestCode)) {
            final boolean isVideo = CameraUtils.isVideoRequest(requestCode);
            final File attachFile = CameraUtils.getResultFile(requestCode);
            // Once the media scanner has indexed the new file, the permission check runs again. It
            // stays subject to timeoutLock and the AttachActivity rule.
            CameraUtils.scanFile(Picker.getAppContext(), attachFile, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    requestPermissionsIfNeeded();
                }
            });

            // Example: a photo capture with preventStylingPhoto true finishes at once with a photo
            // result. A video capture with only preventStylingPhoto true still goes on to
            // TrimScreen.
            if (preventStyling || (!isVideo && preventStylingPhoto) || (isVideo && preventStylingVideo)) {
                finishWithResult(Activity.RESULT_OK, createIntent(isVideo, attachFile));
            } else {
                try {
                    if (screenContainer == null) {
                        screenContainer = new WindowScreenContainer(getActivity());
                    }
                    // If a screen is already showing, this capture opens nothing and sends no
                    // result.
                    if (!screenContainer.isShowing()) {
                        screenContainer.show();

                        BaseScreen screen;

                        if (isVideo) {
                            screen = new TrimScreen(Uri.fromFile(attachFile), videoMaxLengthMs, null,
                                    createAttachResulter(StoryReporter.AttachType.VIDEO));
                        } else {
                            screen = new EditorScreen(attachFile, null, forceThumb,
                                    createAttachResulter(StoryReporter.AttachType.PHOTO));
                        }

                        screenContainer.setScreen(screen);
                    }
                } catch (Exception e) {
                }
            }
        }
        // 2 - photo file, 3 - video file
        else if (requestCode == 2 || requestCode == 3) {
            // The file is delivered through the callback. onFail only shows a toast and leaves the
            // fragment open.
            IntentUtils.getFileFromIntent(activity, data, new IntentUtils.FileCallback() {
                public void onFail() {
                    Toast.makeText(activity, R.string.attach_file_browser_unknown_path, Toast.LENGTH_SHORT).show();
                }

                public void onFile(final File attachFile) {
                    // Only codes 2 and 3 reach here, so exactly one of these two flags is true.
                    final boolean isPhoto = requestCode == 2;
                    final boolean isVideo = requestCode == 3;
                    if (preventStyling || (isPhoto && preventStylingPhoto) || (isVideo && preventStylingVideo)) {
                        finishWithResult(Activity.RESULT_OK, createIntent(requestCode == 3, attachFile));
                    } else {
                        try {
                            if (screenContainer == null) {
                                screenContainer = new WindowScreenContainer(getActivity());
                            }
                            if (!screenContainer.isShowing()) {
                                screenContainer.show();

                                BaseScreen screen;

                                if (requestCode == 3) {
                                    screen = new TrimScreen(Uri.fromFile(attachFile), videoMaxLengthMs, null,
                                            createAttachResulter(StoryReporter.AttachType.VIDEO));
                                } else {
                                    screen = new EditorScreen(attachFile, null, forceThumb,
                                            createAttachResulter(StoryReporter.AttachType.PHOTO));
                                }

                                screenContainer.setScreen(screen);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
        //Если результат, пришел из редактора историй
        else if (requestCode == 200) {
            // The story editor's data is passed back unchanged, after a STORY attach report.
            StoryReporter.INSTANCE.reportAttach(StoryReporter.Action.SEND_MESSAGE, StoryReporter.AttachType.STORY, StoryReporter.Gesture.TAP, peerId);
            finishWithResult(Activity.RESULT_OK, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework's own handling runs first, and then the helper gets the same arrays.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
        permissionHelper.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        permissionHelper.onPermissionsDenied(requestCode, perms);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The header is built before the grid so that albumSpinner exists when setupAlbumSpinner
        // runs further down. Later calls return the cached header.
        createHeaderView(getActivity());

        FrameLayout permissionContainer = view.findViewById(R.id.permissionHelperContainer);
        // The callback given here is the only path in this code that calls loadAlbums.
        permissionHelper = RequiredPermissionHelper.Companion.create(null, this, permissionContainer, R.string.permissions_storage, R.string.permissions_storage, 16, PermissionHelper.INSTANCE.getStoragePermissions(), PermissionHelper.INSTANCE.getStoragePermissions(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                loadAlbums();
                return Unit.INSTANCE;
            }
        }, true);
        progressView = view.findViewById(R.id.progress);
        // The listener removes itself on first use, so the margin is set once. It centres the
        // indicator in the grid's height and lifts it by half the label height. With a height of
        // 600, an indicator of 48 and a label of 20, that gives 276 - 10 = 266. Returning false
        // drops that frame so that the new layout is drawn instead.
        progressView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                progressView.getViewTreeObserver().removeOnPreDrawListener(this);
                try {
                    int indicatorSize = (int) (getResources().getDimension(R.dimen.attachpick_progress_size));
                    int recyclerViewHeight = recyclerView.getHeight();
                    ((FrameLayout.LayoutParams) progressView.getLayoutParams()).topMargin = (int) ((recyclerViewHeight - indicatorSize) / 2 - getResources().getDimension(R.dimen.attachpick_progress_text_height) / 2F);
                    progressView.requestLayout();
                } catch (Exception e) {
                }
                return false;
            }
        });

        // Starts with three columns. The column-width resource set below goes to
        // GalleryRecyclerView.
        layoutManager = new GridLayoutManager(view.getContext(), 3);
        recyclerView = view.findViewById(R.id.recyclerView);
        if (shortDivider) {
            recyclerView.setDividerSize(Screen.dp(3));
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // bigPreviews takes precedence, and longPreviews only matters when it is false.
        if (bigPreviews) {
            recyclerView.setColumnWidthResId(R.dimen.attachpick_column_width_big);
        } else {
            if (longPreviews) {
                recyclerView.setColumnWidthResId(R.dimen.attachpick_column_width_long);
            } else {
                recyclerView.setColumnWidthResId(R.dimen.attachpick_column_width);
            }
        }
        // Extra bottom padding is added only when the host is a PhotoVideoAttachActivity.
        if (getActivity() instanceof PhotoVideoAttachActivity) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), ((int) getActivity().getResources().getDimension(R.dimen.three_and_half_grid)));
        }
        final SelectionContext selectionContext = getSelectionContext();

        adapter = new PhotoSmallAdapter(getActivity(), selectionContext, buttonsHeaderFactory, singleMode, longPreviews);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(int idx) {
                final Activity activity = getActivity();
                try {
                    // Adapter positions count the header rows first. Subtracting them gives the
                    // entry index that getEntry and ViewerScreen both use, so with 1 header,
                    // position 4 becomes entry 3.
                    idx = idx - adapter.getHeaderCount();
                    MediaStoreEntry entry = adapter.getEntry(idx);
                    // Placeholder entries and taps made while the container is already showing
                    // open nothing.
                    if (activity != null && !entry.isPlaceholder()) {
                        if (screenContainer == null) {
                            screenContainer = new WindowScreenContainer(activity);
                            // This listener is attached only when the container is first created
                            // here, not when a camera or file result created it.
                            screenContainer.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    viewerScreen = null;
                                }
                            });
                        }
                        if (!screenContainer.isShowing()) {
                            screenContainer.show();
                            viewerScreen = new ViewerScreen(adapter.getEntries(), idx, selectionContext,
                                    GalleryFragment.this, preventStyling, preventStylingPhoto, preventStylingVideo, videoMaxLengthMs, singleMode, forceThumb);
                            screenContainer.setScreen(viewerScreen);
                            viewerScreen.start();

                            // Reported only when a viewer was actually opened.
                            PhotoAttachesAnalytics.INSTANCE.onViewerOpened(entry.media);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        if (selectionContext != null) {
            // Both listeners are removed again in A_. Without a provider host, none are set and
            // selection never refreshes the grid.
            selectionContext.setOnSelectionChangeListener(new SelectionContext.OnSelectionChangeListener() {
                @Override
                public void onSelectionChanged(int index) {
                    // The whole grid is redrawn whatever index changed.
                    adapter.notifyDataSetChanged();
                }
            });
            selectionContext.setOnSelectionCompleteListener(new SelectionContext.OnSelectionCompleteListener() {
                @Override
                public void onSelectionComplete() {
                    singleSelectComplete();
                }
            });
        }

        ArrayList<AlbumEntry> allAlbums = null;
        // The cached lists are used only when no time window is set. Any other mediaType value
        // leaves allAlbums null.
        if (mediaType == 111 && onlyLastNMilliseconds == 0) {
            allAlbums = MediaStorage.getInstance().getPhotoAlbums();
        } else if (mediaType == 333 && onlyLastNMilliseconds == 0) {
            allAlbums = MediaStorage.getInstance().getVideoAlbums();
        } else if (mediaType == 222 && onlyLastNMilliseconds == 0) {
            allAlbums = MediaStorage.getInstance().getAllAlbums();
        }

        if (storiesMode) {
            allAlbums = StoriesUtil.filterAlbums(allAlbums);
        }

        // With a non-empty cached list, the first album's entries are shown at once. Otherwise the
        // progress view stays until loadAlbums delivers.
        if (allAlbums != null && allAlbums.size() > 0) {
            progressView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setEntries(allAlbums.get(0).getEntries());

            setupAlbumSpinner(allAlbums);
        }
        // The camera tile needs three things: camera_enabled, mediaType 111 and a camera on the
        // device.
        adapter.setCameraEnabled(cameraEnabled && mediaType == 111 && CameraUtils.isCameraAvailable());
        adapter.setButtonsEnabled(true);
        // The first header button opens the external attach picker. The second asks for video
        // permissions and then opens the camera.
        adapter.setButtonsListener(new ButtonsHeaderListener() {
            @Override
            public void onFirstButtonClick() {
                launchExternalPicker();
            }

            @Override
            public void onSecondButtonClick() {
                requestVideoPermissions();
            }
        });
        // May trigger the helper's check, which in turn can lead to loadAlbums.
        requestPermissionsIfNeeded();
    }

    private SelectionContext getSelectionContext() {
        // Returns null when the host does not implement SelectionContext.Provider. The adapter and
        // the viewer then receive null.
        return getActivity() != null && getActivity() instanceof SelectionContext.Provider ? ((SelectionContext.Provider) getActivity()).getSelectionContext() : null;
    }

    private void loadAlbums() {
        // The album name is derived from mediaType and passed along with the same time window.
        MediaStorage.getInstance().loadAlbums(mediaType, AlbumNameHelper.getAlbumName(mediaType), onlyLastNMilliseconds, new MediaStoreController.AlbumsCallback() {
            @Override
            public void onAlbumsLoaded(ArrayList<AlbumEntry> albums) {
                // Results arriving while getActivity() is null are discarded.
                if (getActivity() != null) {
                    ArrayList<AlbumEntry> shownAlbums = albums;
                    if (storiesMode) {
                        shownAlbums = StoriesUtil.filterAlbums(albums);
                    }
                    // The progress view is hidden even for an empty result, which shows the
                    // adapter's empty state instead.
                    progressView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (shownAlbums != null && shownAlbums.size() > 0) {
                        adapter.setShowEmpty(false);
                        adapter.setEntries(shownAlbums.get(0).getEntries());
                    } else {
                        adapter.setShowEmpty(true);
                        adapter.setEntries(new ArrayList<>());
                    }
                    // The spinner is built from the filtered list, so its items match what the
                    // grid can show.
                    setupAlbumSpinner(shownAlbums);
                }
            }
        });
    }

    /**
     * Does nothing when the header holds a static title, because albumSpinner is null in that
     * case.
     */
    private void setupAlbumSpinner(ArrayList<AlbumEntry> entryArrayList) {
        Activity activity = getActivity();
        if (activity == null || albumSpinner == null)
            return;

        // Below two albums the spinner keeps its previous state, initially INVISIBLE.
        if (entryArrayList != null && entryArrayList.size() > 1) {
            // A fresh adapter is built on every call. The selection listener reads the field at
            // selection time, so it always uses the newest adapter.
            albumSpinnerAdapter = new AlbumPickSpinnerAdapter(activity, entryArrayList, mediaType);
            albumSpinnerAdapter.setSpinner(albumSpinner);
            albumSpinner.setAdapter(albumSpinnerAdapter);
            albumSpinner.setVisibility(View.VISIBLE);

            albumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen album's entries replace the grid. A null item leaves the grid
                    // unchanged.
                    final AlbumEntry entry = (AlbumEntry) albumSpinnerAdapter.getItem(position);
                    if (entry != null) {
                        adapter.setEntries(entry.getEntries());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Acts only once until A_ resets the flag, so repeated calls do nothing.
     */
    public void resumeAfterPermissions() {
        if (!permissionCheckDone) {
            permissionCheckDone = true;
            if (permissionHelper != null) {
                requestPermissionsIfNeeded();
            }
        }
    }

    /**
     * ctx is used only on the first call, and later calls return the same container.
     */
    public ViewGroup createHeaderView(final Context ctx) {
        if (headerContainer == null) {
            headerContainer = new FrameLayout(ctx);
            headerContainer.setPadding(Screen.dp(16), 0, Screen.dp(16), 0);
            if (TextUtils.isEmpty(staticHeaderTitle)) {
                albumSpinner = new CustomSpinner(ctx);
                // The drop-down is two thirds of the screen width, so a 1080-pixel screen gives
                // 720.
                albumSpinner.setDropDownWidth((int) (0.6666667F * Screen.width()));
                albumSpinner.setVisibility(View.INVISIBLE);
                headerContainer.addView(albumSpinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                TextView headerTitle = new TextView(ctx);
                headerTitle.setTypeface(Font.getTitleTypeface());
                headerTitle.setTextColor(0xff909499);
                headerTitle.setText(staticHeaderTitle);
                headerTitle.setAllCaps(true);
                headerTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                headerTitle.setTextSize(14);
                headerContainer.addView(headerTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return headerContainer;
    }

    public ViewerScreen.ItemInfo getViewerItemAt(int absolutePosition) {
        // absolutePosition counts entries only, so the header count is added back before mapping
        // to a child index. With 1 header and findFirstVisibleItemPosition() returning 10, position 12 gives
        // child 12 - 9 = 3. Anything outside the attached children yields null.
        int position = absolutePosition - (layoutManager.findFirstVisibleItemPosition() - adapter.getHeaderCount());
        if (position < 0 || position >= recyclerView.getChildCount()) {
            L.e("GalleryFragment", "Unable to getTexture imageView for desired position, because it's not being displayed on screen.");
            return null;
        } else {
            View v = recyclerView.getChildAt(position);
            // Assumes every attached child at the mapped index is a MediaStoreItemSmallView.
            MediaStoreItemSmallView itemView = (MediaStoreItemSmallView) v;
            if (itemView != null) {
                ViewerScreen.ItemInfo item = new ViewerScreen.ItemInfo();
                item.itemView = itemView;
                item.view = v;
                item.parent = recyclerView;
                item.entry = itemView.getStoreEntry();
                // Width and height are copied only once the thumbnail has loaded, and are left
                // unset otherwise.
                if (itemView.isImageLoaded()) {
                    item.imageWidth = itemView.getImageWidth();
                    item.imageHeight = itemView.getImageHeight();
                }
                return item;
            } else {
                return null;
            }
        }
    }

    @Override
    public void A_() {
        super.A_();
        // After this, permission checks skip the missing helper. The flag reset
        // makes AttachActivity hosts wait for it again.
        permissionHelper = null;
        permissionCheckDone = false;
        // Unhooks the selection listeners so later selection changes stop touching this adapter
        // and container. Analytics state is cleared as well.
        SelectionContext selectionContext = getSelectionContext();
        if (selectionContext != null) {
            selectionContext.setOnSelectionChangeListener(null);
            selectionContext.setOnSelectionCompleteListener(null);
        }
        PhotoAttachesAnalytics.INSTANCE.clear();
    }

    @Override
    public void F() {
        super.F();
        // Forwards onResume to any open screen. An empty grid then triggers another permission
        // check, which can load albums.
        if (screenContainer != null) {
            screenContainer.onResume();
        }
        if (adapter.getEntryCount() == 0) {
            requestPermissionsIfNeeded();
        }
    }

    @Override
    public void G() {
        super.G();
        // Forwards onPause to any open screen.
        if (screenContainer != null) {
            screenContainer.onPause();
        }
    }

    @Override
    public void H() {
        // The open screen is destroyed and dismissed before the superclass call runs.
        if (screenContainer != null) {
            screenContainer.onDestroy();
            screenContainer.dismiss();
        }
        super.H();
    }

    private void requestPermissionsIfNeeded() {
        // A locked timeoutLock or a missing helper skips the check entirely.
        if (timeoutLock.isLocked() || permissionHelper == null)
            return;

        // This reduces to the following: non-AttachActivity hosts always check, and AttachActivity
        // hosts check only once permissionCheckDone is set.
        if (!isAttachActivity() || (isAttachActivity() && permissionCheckDone)) {
            permissionHelper.check();
        }
    }

    private boolean isAttachActivity() {
        return getActivity() instanceof AttachActivity;
    }

    private void singleSelectComplete() {
        // Closes the viewer's container after a selection completes, but only in single mode and
        // only while it is showing.
        if (singleMode && screenContainer != null && screenContainer.isShowing()) {
            screenContainer.dismiss();
        }
    }

    private void launchExternalPicker() {
        // The callback given to the attach bridge does nothing.
        ImBridge.getInstance().getAttachBridge().open(ActivityLaunchers.from(this), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return Unit.INSTANCE;
            }
        });
    }

    private void requestVideoPermissions() {
        // The callback handed over with the video permissions opens the camera through
        // CameraUtils.
        PermissionHelper.INSTANCE.requestPermissions(getActivity(), PermissionHelper.INSTANCE.getVideoPermissions(), R.string.permissions_intent_video, R.string.permissions_intent_video_settings, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                CameraUtils.openCamera(getActivity(), true);
                return Unit.INSTANCE;
            }
        }, null);
    }

    public void updateViewerVisibility(int firstIndexInFull, int lastIndexInFull) {
        // Indices count entries, not adapter rows. The first is made visible and the last hidden,
        // and -1 skips both.
        if (firstIndexInFull != -1) {
            ViewerScreen.ItemInfo item = getViewerItemAt(firstIndexInFull);
            if (item != null) {
                item.view.setVisibility(View.VISIBLE);
            }
            item = getViewerItemAt(lastIndexInFull);
            if (item != null) {
                item.view.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Without arguments every field keeps its initializer. That means cameraEnabled stays
        // false, even though the argument default is true.
        if (getArguments() != null) {
            preventStyling = getArguments().getBoolean("prevent_styling", false);
            preventStylingPhoto = getArguments().getBoolean("prevent_styling_photo", false);
            preventStylingVideo = getArguments().getBoolean("prevent_styling_video", false);
            videoMaxLengthMs = getArguments().getLong("video_max_length_ms", 0L);
            staticHeaderTitle = getArguments().getString("static_header_title", null);
            bigPreviews = getArguments().getBoolean("big_previews", false);
            cameraEnabled = getArguments().getBoolean("camera_enabled", true);
            onlyLastNMilliseconds = getArguments().getLong("only_last_n_milliseconds", 0L);
            singleMode = getArguments().getBoolean("single_mode", false);
            mediaType = getArguments().getInt("media_type", 222);
            forceThumb = getArguments().getBoolean("force_thumb", false);
            peerId = getArguments().getInt("peer_id", 0);
            longPreviews = getArguments().getBoolean("long_previews", false);
            shortDivider = getArguments().getBoolean("short_divider", false);
        }
        // Runs even without arguments, in which case peerId is 0.
        PhotoAttachesAnalytics.INSTANCE.setPeerId(peerId);
    }

    /**
     * Not read from the arguments. It must be set before onViewCreated to affect the cached list,
     * and before the albums load to affect the loaded list.
     */
    public void setStoriesMode(boolean mode) {
        this.storiesMode = mode;
    }

    public void setStaticHeaderTitle(String headerTitle) {
        // Must be called before createHeaderView first runs, because the header is built once and
        // then cached.
        this.staticHeaderTitle = headerTitle;
    }


}
