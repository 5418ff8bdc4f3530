/*
 * Handles the answer to a friend request that ProfileFragment sends. status keeps the message that
 * went with it, so the request can be repeated once the user has been unblocked.
 */
package com.dalsaza.lite.fragments;

import android.app.AlertDialog;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.SimpleCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;

/**
 * The answer to a friend request with the message status: the new friend status, or for a user on
 * the blacklist, an offer to unblock them and send the request again.
 */
class ProfileFragment$AddFriendCallback extends SimpleCallback<Integer> {
  /** The server's code for a request to a user on one's own blacklist. */
  static final int BLACKLISTED_BY_ME = 176;

  final ProfileFragment fragment;
  final String status;

  ProfileFragment$AddFriendCallback(ProfileFragment fragment, String status) {
    super(fragment);
    this.fragment = fragment;
    this.status = status;
  }

  @Override
  public void onSuccess(Integer result) {
    // 2: their request was accepted; else ours is on its way.
    ProfileFragment.getProfile(fragment).friendStatus = result == 2 ? 3 : 1;
    // The profile's views are redrawn with the new friend status.
    fragment.updateViews();
  }

  @Override
  public void onError(VKApiExecutionException ex) {
    // The dialog needs a live activity; without one, the error takes the default path.
    if (ex.getCode() == BLACKLISTED_BY_ME && fragment.getActivity() != null) {
      new AlertDialog.Builder(fragment.getActivity())
          .setMessage(R.string.profile_unblock_to_add)
          .setPositiveButton(R.string.profile_unblock, new ProfileFragment$UnblockClick(this))
          .setNegativeButton(R.string.cancel, null)
          .show();
    } else {
      // Any other error goes to SimpleCallback's own handling.
      super.onError(ex);
    }
  }
}
