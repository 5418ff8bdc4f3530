package com.dalsaza.lite.fragments.m;

import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.ResultlessCallback;
import com.dalsaza.lite.api.video.VideoEdit;
import com.vk.core.util.ToastUtils;

import java.util.ArrayList;

/** On the UI thread: the picked friends (b) become the only ones who may see the video; with none picked, only its owner. */
class AddedVideosFragment$PrivacySaver implements Runnable {
    final FriendsSelectedCallback a;
    final ArrayList<UserProfile> b;

    AddedVideosFragment$PrivacySaver(FriendsSelectedCallback callback, ArrayList<UserProfile> users) {
        this.a = callback;
        this.b = users;
    }

    @Override
    public void run() {
        StringBuilder privacy = new StringBuilder();
        for (UserProfile user : b) {
            privacy.append(privacy.length() > 0 ? "," : "").append(user.uid);
        }
        new VideoEdit(a.file.ownerId, a.file.videoId, b.isEmpty() ? "only_me" : privacy.toString()).setCallback(new ResultlessCallback(a.listener.a) {
            @Override
            public void onSuccess() {
                ToastUtils.showToast(R.string.video_privacy_saved);
            }
        }).exec();
    }
}
