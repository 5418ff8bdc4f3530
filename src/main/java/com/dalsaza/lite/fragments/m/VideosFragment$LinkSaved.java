package com.dalsaza.lite.fragments.m;

import android.app.Activity;

import com.dalsaza.lite.api.video.VideoSave$Result;

import io.reactivex.functions.Consumer;

/** Hears on the worker thread that the video was saved and hands the result to the task on the UI thread of the activity. */
class VideosFragment$LinkSaved implements Consumer<VideoSave$Result> {
    VideoSave$Result result;
    final Activity activity;
    final VideosFragment$AddByLink task;

    VideosFragment$LinkSaved(VideosFragment$AddByLink task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void accept(VideoSave$Result result) {
        this.result = result;
        activity.runOnUiThread(new VideoSaveResultRunnable(this));
    }
}
