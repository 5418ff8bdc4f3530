/*
 * Click handler for the partner field of ProfileEditFragment. It opens FriendsFragment as a
 * picker, and the choice comes back to the fragment's onActivityResult as the "user" extra.
 */
package com.dalsaza.lite.fragments;

import android.os.Bundle;
import android.view.View;

import com.vk.navigation.Navigator;
import com.dalsaza.lite.Relation;
import com.dalsaza.lite.fragments.friends.FriendsFragment;

class ProfileEditFragment$PartnerClick implements View.OnClickListener {
  final ProfileEditFragment fragment;
  
  ProfileEditFragment$PartnerClick(ProfileEditFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view) {
    // Opens the friend picker to choose a relationship partner, excluding online status.
    Bundle args = new Bundle();
    args.putBoolean("select", true);
    args.putBoolean("relation", true);
    args.putBoolean("no_online", true);
    // The gender comes from the current radio choice, 1 or 2, or 0 if nothing is checked.
    args.putInt("my_gender", ProfileEditFragment.getGender(this.fragment));
    // The picker shows same-gender friends only if the selected relation allows it. Its result
    // returns under request code 101.
    args.putBoolean("show_same_gender", (Relation.fromId(ProfileEditFragment.getRelationSpinner(this.fragment).getSelectedItemId())).sameGender);
    (new Navigator(FriendsFragment.class, args)).startForResult(this.fragment, 101);
  }
}
