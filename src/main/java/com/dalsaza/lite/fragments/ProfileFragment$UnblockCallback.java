/*
 * Ends the unblock offered after a blacklisted friend request. parent.parent supplies the fragment
 * whose profile is updated and the message status to send again.
 */
package com.dalsaza.lite.fragments;

import com.vk.core.fragments.FragmentImpl;
import com.dalsaza.lite.api.ResultlessCallback;

class ProfileFragment$UnblockCallback extends ResultlessCallback {
  final ProfileFragment$UnblockClick parent;
  
  ProfileFragment$UnblockCallback(ProfileFragment$UnblockClick parent, FragmentImpl impl) {
    // impl is the fragment handed to ResultlessCallback.
    super(impl);
    this.parent = parent;
  }
  
  @Override
  public void onSuccess() {
    // The local blacklist flag is cleared only after unblocking succeeds. The views are refreshed,
    // then the friend request is retried.
    ProfileFragment.getProfile(this.parent.parent.fragment).blacklisted = false;
    this.parent.parent.fragment.updateViews();
    ProfileFragment.addFriend(this.parent.parent.fragment, this.parent.parent.status);
  }
}
