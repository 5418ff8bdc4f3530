/*
 * Works in two asynchronous steps. show loads the friend list, then pick builds a multi-choice
 * dialog of their names backed by a parallel checked array. OK collects the checked friends in
 * list order and passes them to FriendsSelectedCallback, which was made with the picker and the
 * file.
 */
package com.dalsaza.lite.fragments.m;

import android.app.AlertDialog;

import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.api.friends.FriendsGet;
import com.vk.dto.common.VideoFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A long press on a video of {@link AddedVideosFragment}: the user's friends are loaded and
 * listed; those picked go to {@link FriendsSelectedCallback}, which makes them the only ones who may
 * see the video.
 */
class AddedVideosFragment$PrivacyPicker {
    final AddedVideosFragment fragment;

    AddedVideosFragment$PrivacyPicker(AddedVideosFragment fragment) {
        this.fragment = fragment;
    }

    void show(VideoFile file) {
        new FriendsGet().setCallback(new SimpleCallback<List<UserProfile>>(fragment) {
            @Override
            public void onSuccess(List<UserProfile> friends) {
                pick(friends, new FriendsSelectedCallback(AddedVideosFragment$PrivacyPicker.this, file));
            }
        }).exec();
    }

    private void pick(List<UserProfile> friends, FriendsSelectedCallback callback) {
        // The friend list arrives later; if the fragment has left its activity by then, no dialog
        // is shown.
        if (fragment.getActivity() == null) {
            return;
        }
        String[] names = new String[friends.size()];
        // checked is indexed like names and friends, and the choice listener keeps it current.
        // Example: ticking rows 0 and 2 of three friends passes friends 0 and 2.
        boolean[] checked = new boolean[friends.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = friends.get(i).fullName;
        }
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(R.string.video_privacy_title)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    ArrayList<UserProfile> picked = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            picked.add(friends.get(i));
                        }
                    }
                    // An empty selection still calls the callback, with an empty list. Cancel
                    // closes the dialog without calling it.
                    callback.onPicked(picked);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
