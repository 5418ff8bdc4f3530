package com.dalsaza.lite.fragments.m;

import android.app.Activity;

import com.dalsaza.lite.api.video.VideoSave$a;

import io.reactivex.functions.Consumer;

/** Hears on the worker thread that the video was saved and hands the result (a) to the task (c) on the UI thread of b. */
class VideosFragment$a$4 implements Consumer<VideoSave$a> {
    VideoSave$a a;
    final Activity b;
    final VideosFragment$a c;

    VideosFragment$a$4(VideosFragment$a task, Activity activity) {
        this.c = task;
        this.b = activity;
    }

    @Override
    public void accept(VideoSave$a result) {
        a = result;
        b.runOnUiThread(new VideoSaveResultRunnable(this));
    }
}
