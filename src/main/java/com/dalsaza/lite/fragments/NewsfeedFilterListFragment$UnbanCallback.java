/*
 * Finishes the show-in-feed click of NewsfeedFilterListFragment: once NewsfeedDeleteBan succeeds,
 * it removes that profile's row.
 */
package com.dalsaza.lite.fragments;

import com.vk.core.fragments.FragmentImpl;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.ResultlessCallback;

/**
 * The profile is dropped from the list only after the request succeeds.
 */
class NewsfeedFilterListFragment$UnbanCallback extends ResultlessCallback {
  final UserProfile profile;
  final NewsfeedFilterListFragment fragment;
  
  NewsfeedFilterListFragment$UnbanCallback(NewsfeedFilterListFragment fragment, FragmentImpl impl, UserProfile profile) {
    // impl goes to ResultlessCallback while fragment is kept for the removal. The list fragment
    // passes itself as both.
    super(impl);
    this.fragment = fragment;
    this.profile = profile;
  }
  
  @Override
  public void onSuccess() {
    // Runs only on success, so a failure leaves the list unchanged.
    this.fragment.removeProfile(this.profile);
  }
}
