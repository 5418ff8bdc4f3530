/*
 * Completes a friend reorder started by ProfileFragment$ReorderClick. It holds the chosen position
 * until the server accepts it.
 */
package com.dalsaza.lite.fragments;

import android.content.Context;

import com.dalsaza.lite.api.ResultlessCallback;
import com.dalsaza.lite.cache.Cache;

import java.util.Collections;

class ProfileFragment$ReorderCallback extends ResultlessCallback {
  final int position;
  final ProfileFragment$ReorderClick parent;
  
  ProfileFragment$ReorderCallback(ProfileFragment$ReorderClick parent, Context context, int position) {
    super(context);
    this.parent = parent;
    this.position = position;
  }
  
  @Override
  public void onSuccess() {
    // The new position is applied and cached only after the request succeeds.
    this.parent.profile.position = this.position;
    // The cache is given just this profile, wrapped in a one-item list.
    Cache.updateUsers(Collections.singletonList(this.parent.profile), false);
  }
}
