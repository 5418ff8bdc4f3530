/*
 * Wraps a blank placeholder view for GroupMembersAdapter; onBind ignores its item, so the view
 * stays exactly as it was created.
 */
package com.dalsaza.lite.fragments.k;

import android.view.View;

import com.dalsaza.lite.ui.holder.RecyclerHolder;

class PlaceholderHolder
  extends RecyclerHolder
{
  final GroupMembersListFragment.GroupMembersAdapter adapter;
  
  PlaceholderHolder(GroupMembersListFragment.GroupMembersAdapter adapter, View view)
  {
    super(view);
    this.adapter = adapter;
  }
  
  public void onBind(Object item) {}
}
