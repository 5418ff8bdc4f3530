package com.dalsaza.lite.fragments;

import android.content.DialogInterface;

class ProfileFragment$11 implements DialogInterface.OnClickListener {
  final ProfileFragment fragment;
  
  ProfileFragment$11(ProfileFragment fragment) {
    this.fragment = fragment;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    // Sends the friend request with no message.
    ProfileFragment.addFriend(this.fragment, null);
  }
}
