/*
 * Dialog button handler for ProfileFragment's plain friend request.
 */
package com.dalsaza.lite.fragments;

import android.content.DialogInterface;

class ProfileFragment$AddFriendClick implements DialogInterface.OnClickListener {
  final ProfileFragment fragment;
  
  ProfileFragment$AddFriendClick(ProfileFragment fragment) {
    this.fragment = fragment;
  }
  
  /**
   * which is ignored, so any button given this listener sends the same request.
   */
  public void onClick(DialogInterface dialog, int which) {
    // Sends the friend request with no message.
    ProfileFragment.addFriend(this.fragment, null);
  }
}
