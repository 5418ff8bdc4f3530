package com.dalsaza.lite.fragments;

import android.content.Context;

import com.dalsaza.lite.api.ResultlessCallback;
import com.dalsaza.lite.cache.Cache;

import java.util.Collections;

class ProfileFragment$3$1 extends ResultlessCallback {
  final int position;
  final ProfileFragment$3 parent;
  
  ProfileFragment$3$1(ProfileFragment$3 parent, Context context, int position) {
    super(context);
    this.parent = parent;
    this.position = position;
  }
  
  @Override
  public void onSuccess() {
    // The new position is applied and cached only after the request succeeds.
    this.parent.profile.position = this.position;
    Cache.updateUsers(Collections.singletonList(this.parent.profile), false);
  }
}
