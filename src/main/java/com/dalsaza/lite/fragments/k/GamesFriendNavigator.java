/*
 * Builds a Navigator that opens GamesFriendFragment, passing the given users as a parcelable list
 * under "users".
 */
package com.dalsaza.lite.fragments.k;

import com.vk.navigation.Navigator;
import com.dalsaza.lite.UserProfile;

import java.util.ArrayList;

public class GamesFriendNavigator
  extends Navigator
{
  public GamesFriendNavigator(ArrayList<UserProfile> users)
  {
    super(GamesFriendFragment.class);
    args.putParcelableArrayList("users", users);
  }
}
