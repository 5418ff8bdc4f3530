/*
 * Handles the positive button of the unblock dialog: it sends AccountBanUser for the profile's uid
 * with false, shows progress over the fragment's activity, and hands the reply to
 * ProfileFragment$UnblockCallback.
 */
package com.dalsaza.lite.fragments;

import android.content.DialogInterface;

import com.dalsaza.lite.api.account.AccountBanUser;

/**
 * Shows progress over the activity while unblocking. The friend request follows only after the
 * request succeeds.
 */
class ProfileFragment$UnblockClick implements DialogInterface.OnClickListener {
  /**
   * Held only to reach the profile fragment, which supplies the uid and receives the reply.
   */
  final ProfileFragment$AddFriendCallback parent;
  
  ProfileFragment$UnblockClick(ProfileFragment$AddFriendCallback parent) {
    this.parent = parent;
  }
  
  // Removes the user from the blacklist first
  public void onClick(DialogInterface dialog, int which) {
    (new AccountBanUser(ProfileFragment.getUid(this.parent.fragment), false)).setCallback(new ProfileFragment$UnblockCallback(this, this.parent.fragment)).wrapProgress(this.parent.fragment.getActivity()).exec();
  }
}
