/*
 * Receives the loaded account settings and swaps the settings screen in. The result goes into the
 * arguments of a new SettingsAccountInnerFragment, which replaces whatever sits in the R.id.id
 * container, and only then is the outer fragment told to hide its progress.
 */
package com.dalsaza.lite.fragments;

import android.os.Bundle;

import com.vk.core.fragments.FragmentImpl;
import com.vk.im.ui.R;
import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.api.execute.ExecuteGetAccountSettings;

class SettingsAccountFragment$SettingsCallback extends SimpleCallback<ExecuteGetAccountSettings.Result> {
  final SettingsAccountFragment fragment;
  
  SettingsAccountFragment$SettingsCallback(SettingsAccountFragment fragment, FragmentImpl impl) {
    // SettingsAccountFragment passes itself for both parameters.
    super(impl);
    this.fragment = fragment;
  }
  
  @Override
  public void onSuccess(ExecuteGetAccountSettings.Result r) {
    SettingsAccountInnerFragment fragment = new SettingsAccountInnerFragment();
    // Reuses this fragment's own arguments when present. The same Bundle then carries api_result
    // for both fragments.
    Bundle bundle = (this.fragment.getArguments() == null) ? new Bundle() : this.fragment.getArguments();
    bundle.putSerializable("api_result", r);
    fragment.setArguments(bundle);
    // commit schedules the replacement rather than running it at once.
    this.fragment.getFragmentManagerCompat().beginTransaction().replace(R.id.id, fragment).commit();
    // Reported only on success, after the inner fragment has received its arguments.
    SettingsAccountFragment.onSettingsLoaded(this.fragment);
  }
}
