/*
 * Switches the videos screen between search and normal content when the search view's visibility
 * changes. Entering search shows searchView, hides contentView and emptyView, and starts
 * searchFragment with the fragment's ownerId. Leaving search reverses the visibility and calls
 * clear() on searchFragment.
 */
package com.dalsaza.lite.fragments.m;

import android.view.View;

import com.dalsaza.lite.ViewUtils;
import com.dalsaza.lite.ui.SearchViewWrapper$VisibilityListener;

class SearchVisibilityListener
  implements SearchViewWrapper$VisibilityListener
{
  final View contentView;
  final View emptyView;
  final VideosFragment fragment;
  final SearchVideoListFragment searchFragment;
  final View searchView;
  
  SearchVisibilityListener(VideosFragment fragment, View searchView, View contentView, View emptyView, SearchVideoListFragment searchFragment)
  {
    this.fragment = fragment;
    this.searchView = searchView;
    this.contentView = contentView;
    this.emptyView = emptyView;
    this.searchFragment = searchFragment;
  }
  
  public void onVisibilityChanged(boolean searching)
  {
    ViewUtils.setVisibility(searchView, searching ? View.VISIBLE : View.GONE);
    ViewUtils.setVisibility(contentView, searching ? View.GONE : View.VISIBLE);
    // emptyView always takes the same visibility as contentView, so neither shows while searching.
    ViewUtils.setVisibility(emptyView, searching ? View.GONE : View.VISIBLE);
    // Leaving search calls clear(); entering it passes fragment.ownerId to start.
    if (!searching) {
      searchFragment.clear();
    } else {
      searchFragment.start(fragment.ownerId);
    }
  }
}
