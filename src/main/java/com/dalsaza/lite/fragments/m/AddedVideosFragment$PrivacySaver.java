package com.dalsaza.lite.fragments.m;

import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.ResultlessCallback;
import com.dalsaza.lite.api.video.VideoEdit;
import com.vk.core.util.ToastUtils;

import java.util.ArrayList;

/** On the UI thread: the picked friends become the only ones who may see the video; with none picked, only its owner. */
class AddedVideosFragment$PrivacySaver implements Runnable {
    final FriendsSelectedCallback callback;
    final ArrayList<UserProfile> users;

    AddedVideosFragment$PrivacySaver(FriendsSelectedCallback callback, ArrayList<UserProfile> users) {
        this.callback = callback;
        this.users = users;
    }

    @Override
    public void run() {
        StringBuilder privacy = new StringBuilder();
        for (UserProfile user : users) {
            privacy.append(privacy.length() > 0 ? "," : "").append(user.uid);
        }
        new VideoEdit(callback.file.ownerId, callback.file.videoId, users.isEmpty() ? "only_me" : privacy.toString()).setCallback(new ResultlessCallback(callback.listener.fragment) {
            @Override
            public void onSuccess() {
                ToastUtils.showToast(R.string.video_privacy_saved);
            }
        }).exec();
    }
}
