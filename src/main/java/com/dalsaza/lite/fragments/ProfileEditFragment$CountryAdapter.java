/*
 * Feeds the country spinner of ProfileEditFragment, which fills it when DatabaseGetCountries
 * answers.
 */
package com.dalsaza.lite.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vk.dto.common.Country;

/**
 * Country dropdown adapter that bolds countries marked important.
 */
class ProfileEditFragment$CountryAdapter extends ArrayAdapter<Country> {
  final ProfileEditFragment fragment;
  
  ProfileEditFragment$CountryAdapter(ProfileEditFragment fragment, Context context, int resource) {
    super(context, resource);
    this.fragment = fragment;
  }
  
  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    // The base ArrayAdapter creates or reuses the row and sets its text; only the typeface is
    // changed after that.
    View v = super.getDropDownView(position, convertView, parent);
    // Only TextView rows are styled. Other row views are returned unchanged.
    if (v instanceof TextView) {
      TextView tv = (TextView)v;
      // Each item must be non-null, because its important flag is read here.
      Typeface typeface = (getItem(position).important ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
      // The typeface is set both ways because rows are reused, so bold would otherwise carry over
      // to non-important countries.
      tv.setTypeface(typeface);
    } 
    return v;
  }
}
