/*
 * Keeps the partner controls of ProfileEditFragment in step with the relation spinner. It also
 * runs when the spinner's selection is changed in code, as loadProfile does.
 */
package com.dalsaza.lite.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.dalsaza.lite.Relation;

class ProfileEditFragment$RelationSelected implements AdapterView.OnItemSelectedListener {
  final ProfileEditFragment fragment;
  
  ProfileEditFragment$RelationSelected(ProfileEditFragment fragment) {
    this.fragment = fragment;
  }
  
  // Partner fields are only visible for relation types that have a partner
  public void onItemSelected(AdapterView<?> adapterView, View selectedView, int position, long id) {
    // The relation is resolved from the item id, not from its position.
    boolean partner = Relation.fromId(id).partner;
    // Both lookups go through getContentView, so the fragment's view must already exist.
    View view = ProfileEditFragment.getContentView(this.fragment).findViewById(2131362550);
    view.setVisibility(partner ? View.VISIBLE : View.GONE);
    View view2 = ProfileEditFragment.getContentView(this.fragment).findViewById(2131362551);
    // The second partner view follows the same rule, so both always share one visibility.
    view2.setVisibility(partner ? View.VISIBLE : View.GONE);
  }
  
  /**
   * Nothing changes when no item is selected.
   */
  public void onNothingSelected(AdapterView<?> adapterView) {}
}
