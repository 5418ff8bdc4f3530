/*
 * Builds arguments for SettingsAccountFragment. setPrefToHighlight stores the name only when it is
 * non-null, so passing null leaves any earlier value untouched.
 */
package com.dalsaza.lite.fragments;

import com.vk.navigation.Navigator;

public class SettingsAccountFragment$Builder extends Navigator {
  public SettingsAccountFragment$Builder() {
    super(SettingsAccountFragment.class);
  }
  
  public SettingsAccountFragment$Builder setPrefToHighlight(String prefName) {
    if (prefName != null)
      this.args.putString("pref_to_highlight", prefName); 
    return this;
  }
}
