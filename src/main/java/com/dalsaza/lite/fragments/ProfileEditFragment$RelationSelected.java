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
    boolean bool = Relation.fromId(id).partner;
    byte hidden = 8;
    View view = ProfileEditFragment.getContentView(this.fragment).findViewById(2131362550);
    if (bool) {
      // The position parameter is reused as a visibility value: 0 shows the view, 8 hides it.
      position = 0;
    } else {
      position = 8;
    } 
    view.setVisibility(position);
    View view2 = ProfileEditFragment.getContentView(this.fragment).findViewById(2131362551);
    // The second partner view follows the same rule, so both always share one visibility.
    position = hidden;
    if (bool)
      position = 0; 
    view2.setVisibility(position);
  }
  
  public void onNothingSelected(AdapterView<?> adapterView) {}
}
