package com.dalsaza.lite.fragments.m;

import android.app.Activity;

import com.dalsaza.lite.api.video.VideoSave$Result;

import io.reactivex.functions.Consumer;

/** Hears on the worker thread that the video was saved and hands the result (a) to the task (c) on the UI thread of b. */
class VideosFragment$LinkSaved implements Consumer<VideoSave$Result> {
    VideoSave$Result a;
    final Activity b;
    final VideosFragment$AddByLink c;

    VideosFragment$LinkSaved(VideosFragment$AddByLink task, Activity activity) {
        this.c = task;
        this.b = activity;
    }

    @Override
    public void accept(VideoSave$Result result) {
        a = result;
        b.runOnUiThread(new VideoSaveResultRunnable(this));
    }
}
