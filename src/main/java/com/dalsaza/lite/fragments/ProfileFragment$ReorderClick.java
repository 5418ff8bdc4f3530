/*
 * Takes the dialog's item index as the friend's new place: the same which goes to FriendsReorder
 * and later becomes the cached position.
 */
package com.dalsaza.lite.fragments;

import android.content.DialogInterface;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.friends.FriendsReorder;

/** A place among the friends was chosen: the server moves the friend there. */
class ProfileFragment$ReorderClick implements DialogInterface.OnClickListener {
  final ProfileFragment fragment;
  final UserProfile profile;

  ProfileFragment$ReorderClick(ProfileFragment fragment, UserProfile profile) {
    this.fragment = fragment;
    this.profile = profile;
  }

  public void onClick(DialogInterface dialog, int which) {
    // The dialog is closed before the request is sent.
    dialog.dismiss();
    // The callback gets the activity as its context, which is null if the fragment has been
    // detached.
    new FriendsReorder(profile.uid, which).setCallback(new ProfileFragment$ReorderCallback(this, fragment.getActivity(), which)).exec();
  }
}
