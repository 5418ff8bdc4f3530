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
  
  public void a(String query)
  {
    // A null or empty query calls aL(); anything else is passed to c.
    if ((query == null) || (query.length() <= 0)) {
      searchFragment.aL();
    } else {
      searchFragment.c(query);
    }
  }
  
  public void b(String query)
  {
    VideosFragment.a(fragment, query);
  }
  
  @Override
  public void onQuerySubmit(String query)
  {
    // The query is ignored; only aM() runs.
    searchFragment.aM();
  }
}
