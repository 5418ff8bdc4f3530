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
  
  /**
   * Searching shows only the search view. Otherwise the search view is gone and both the content
   * and empty views are made visible, whatever the content holds.
   */
  public void p(boolean searching)
  {
    View view = searchView;
    int visibility;
    if (searching) {
      visibility = 0;
    } else {
      visibility = 8;
    }
    ViewUtils.b(view, visibility);
    view = contentView;
    if (searching) {
      visibility = 8;
    } else {
      visibility = 0;
    }
    ViewUtils.b(view, visibility);
    view = emptyView;
    if (searching) {
      visibility = 8;
    } else {
      visibility = 0;
    }
    ViewUtils.b(view, visibility);
    // Leaving search calls aL(); entering it passes fragment.ae to b.
    if (!searching) {
      searchFragment.aL();
    } else {
      searchFragment.b(fragment.ae);
    }
  }
}
