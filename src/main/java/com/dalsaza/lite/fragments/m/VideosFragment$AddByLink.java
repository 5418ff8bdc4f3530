package com.dalsaza.lite.fragments.m;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.video.VideoSave$Result;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Adding a video by its link, with a progress dialog meanwhile: VideoSaveTask runs on a worker
 * thread; its result reaches the UI thread through VideosFragment$LinkSaved, its error goes to
 * VideoSaveErrorHandler.
 */
class VideosFragment$AddByLink {
    final VideosFragment fragment;
    private final String link;
    private Dialog dialog;

    VideosFragment$AddByLink(VideosFragment fragment, String link) {
        this.fragment = fragment;
        this.link = link;
    }

    @SuppressWarnings("unchecked")
    void start() {
        Activity activity = fragment.getActivity();
        dialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading), true, false);
        Single.<VideoSave$Result>fromCallable(new VideoSaveTask(this))
                .subscribeOn(Schedulers.io())
                .subscribe(new VideosFragment$LinkSaved(this, activity), new VideoSaveErrorHandler(this));
    }

    /** On the UI thread: the video is added; the dialog goes and the list shows it. */
    void onSaved(VideoSave$Result result, Activity activity) {
        dialog.cancel();
        Toast.makeText(activity, activity.getString(R.string.video_added, result.title), Toast.LENGTH_SHORT).show();
        if (fragment.isAdded()) {
            fragment.reload();
        }
    }

    static Dialog getDialog(VideosFragment$AddByLink task) {
        return task.dialog;
    }

    static String getLink(VideosFragment$AddByLink task) {
        return task.link;
    }
}
