/*
 * Dialog button handler that sends a friend request carrying the text typed in the dialog.
 */
package com.dalsaza.lite.fragments;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

class ProfileFragment$AddWithMessageClick implements DialogInterface.OnClickListener {
  final View view;
  final ProfileFragment fragment;
  
  ProfileFragment$AddWithMessageClick(ProfileFragment fragment, View view) {
    this.fragment = fragment;
    this.view = view;
  }
  
  /**
   * view is the dialog's content. The field is read only when the button is pressed, so it gives
   * the latest text, which may be empty.
   */
  public void onClick(DialogInterface dialog, int which) {
    // The message typed in the dialog goes with the friend request. The view must be a TextView.
    String text = ((TextView)this.view.findViewById(2131361882)).getText().toString();
    ProfileFragment.addFriend(this.fragment, text);
  }
}
