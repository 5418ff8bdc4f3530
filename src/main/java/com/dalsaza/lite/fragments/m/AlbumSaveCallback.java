package com.dalsaza.lite.fragments.m;

import android.content.Context;
import android.content.Intent;

import com.dalsaza.lite.api.ResultlessCallback;

class AlbumSaveCallback
  extends ResultlessCallback
{
  final AlbumEditorFragment fragment;
  final String title;
  
  AlbumSaveCallback(AlbumEditorFragment fragment, Context context, String title)
  {
    super(context);
    this.fragment = fragment;
    this.title = title;
  }
  
  @Override
  public void onSuccess()
  {
    // Only after a successful save is the title copied into the album. The album is then returned as the
    // "album" extra with result code -1.
    fragment.album.title = title;
    fragment.album.privacy = fragment.privacy.value;
    Intent intent = new Intent().putExtra("album", fragment.album);
    fragment.finishSaved(-1, intent);
  }
}
