/*
 * Holds both the game fragment and its dialog, so one cancel tap can close the dialog and pass the
 * result through HtmlGameFragment.sendDialogResult.
 */
package com.dalsaza.lite.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Cancel button of the game's dialog.
 */
class HtmlGameFragment$DialogCancel implements View.OnClickListener {
  final AlertDialog dialog;
  final HtmlGameFragment fragment;
  
  HtmlGameFragment$DialogCancel(HtmlGameFragment fragment, AlertDialog dialog) {
    this.fragment = fragment;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view) {
    // Hides the dialog before reporting "cancel" as the dialog result.
    this.dialog.hide();
    HtmlGameFragment.sendDialogResult(this.fragment, "cancel");
  }
}
