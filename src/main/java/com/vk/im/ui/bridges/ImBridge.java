/*
 * Gives the messenger's screens one shared holder of three helpers, reached through getInstance.
 * The users helper keeps a map of loaded users by id: callers fill it with updateUsers and read it
 * with get, until reset empties it. The share helper sends text to a chooser of apps. The attach
 * helper asks photo or video in a dialog and starts the system picker, whose result comes back to
 * the launcher under request code 2 or 3.
 */
package com.vk.im.ui.bridges;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;

import com.vk.audio.R;
import com.vk.im.engine.models.users.User;
import com.vk.navigation.ActivityLauncher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * What the messenger's screens reach outside themselves for.
 */
public class ImBridge implements ImUiBridges {

    /**
     * Created once when the class loads, so every caller of getInstance shares the same three
     * helpers and the same users map.
     */
    private static final ImBridge INSTANCE = new ImBridge();

    private final AttachBridge attachBridge = new AttachBridge();

    private final UsersBridge usersBridge = new UsersBridge();

    private final ShareBridge shareBridge = new ShareBridge();

    public static ImBridge getInstance() {
        return INSTANCE;
    }

    public AttachBridge getAttachBridge() {
        return attachBridge;
    }

    @Override
    public UsersBridge getUsersBridge() {
        return usersBridge;
    }

    @Override
    public ShareBridge share() {
        return shareBridge;
    }

    /** The users the app loaded, by id, for the screens to show. */
    public static class UsersBridge {

        /**
         * Keyed by user id; get returns null for an id that was never put or was cleared by reset.
         */
        private final SparseArray<User> users = new SparseArray<>();

        /**
         * Merges rather than replaces: each id in update overwrites the stored user, and ids not
         * in update keep theirs. Example: stored {1: A, 2: B} and update {2: B', 3: C} give {1: A,
         * 2: B', 3: C}.
         */
        public void updateUsers(SparseArray<User> update) {
            for (int i = 0; i < update.size(); i++) {
                users.put(update.keyAt(i), update.valueAt(i));
            }
        }

        public User get(int id) {
            return users.get(id);
        }

        public void reset() {
            users.clear();
        }

    }

    /** Sharing through the apps that take text. */
    public static class ShareBridge {

        public void shareText(Activity activity, String text) {
            // The chooser lets the user pick the receiving app each time, and it has no title.
            activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text), null));
        }

    }

    /** Attaching a file from another app. */
    public static class AttachBridge {

        public static final int REQUEST_PHOTO_FILE = 2;

        public static final int REQUEST_VIDEO_FILE = 3;

        /**
         * Asks photo or video, then opens the system picker for that kind with request code 2 or 3.
         * Cancelling the question runs onCancel.
         */
        public void open(final ActivityLauncher launcher, final Function0<Unit> onCancel) {
            CharSequence[] kinds = {launcher.getContext().getString(R.string.attach_photo),
                    launcher.getContext().getString(R.string.attach_video)};
            new AlertDialog.Builder(launcher.getContext())
                    .setItems(kinds, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 is the photo entry of kinds, so any other index is taken as
                            // video.
                            boolean photo = which == 0;
                            launcher.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                                    .setType(photo ? "image/*" : "video/*"), photo ? REQUEST_PHOTO_FILE : REQUEST_VIDEO_FILE);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onCancel.invoke();
                        }
                    })
                    .show();
        }

    }

}
