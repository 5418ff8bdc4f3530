/*
 * Bridges the confirmation bottom sheet to the game fragment given at construction; the only path
 * back is HtmlGameFragment.handleConfirm with that fragment.
 */
package com.dalsaza.lite.fragments;

import com.vk.common.view.tips.ConfirmationBottomSheetDialog;

class HtmlGameFragment$ConfirmCallback implements ConfirmationBottomSheetDialog.Callback {
  final HtmlGameFragment fragment;
  
  HtmlGameFragment$ConfirmCallback(HtmlGameFragment fragment) {
    this.fragment = fragment;
  }
  
  /**
   * Only confirmation acts. Cancel and dismiss send nothing back.
   */
  public void onConfirm() {
    HtmlGameFragment.handleConfirm(this.fragment);
  }
  
  public void onCancel() {}
  
  public void onDismiss() {}
}
