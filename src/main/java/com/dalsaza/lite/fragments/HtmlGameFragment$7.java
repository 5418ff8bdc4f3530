package com.dalsaza.lite.fragments;

import com.vk.common.view.tips.ConfirmationBottomSheetDialog;

class HtmlGameFragment$7 implements ConfirmationBottomSheetDialog.Callback {
  final HtmlGameFragment fragment;
  
  HtmlGameFragment$7(HtmlGameFragment fragment) {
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
