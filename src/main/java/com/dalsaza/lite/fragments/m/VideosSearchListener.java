package com.dalsaza.lite.fragments.m;

import com.dalsaza.lite.ui.SearchViewWrapper$Listener;

class VideosSearchListener
  implements SearchViewWrapper$Listener
{
  final VideosFragment fragment;
  final SearchVideoListFragment searchFragment;
  
  VideosSearchListener(VideosFragment fragment, SearchVideoListFragment searchFragment)
  {
    this.fragment = fragment;
    this.searchFragment = searchFragment;
  }
  
  public void onQueryChanged(String query)
  {
    // A null or empty query calls clear(); anything else is passed to setQuery.
    if ((query == null) || (query.length() <= 0)) {
      searchFragment.clear();
    } else {
      searchFragment.setQuery(query);
    }
  }
  
  public void onFieldLeft(String query)
  {
    VideosFragment.onSearchLeft(fragment, query);
  }
  
  @Override
  public void onQuerySubmit(String query)
  {
    // The query is ignored; only submit() runs.
    searchFragment.submit();
  }
}
