/*
 * Shows the account's banned users as a paged list with unban buttons. Each page comes from
 * AccountGetBanned and is handed to b(). Unbanning sends AccountBanUser for the profile's uid with
 * false and shows progress while it runs. Only a successful reply removes the row, taking the
 * profile out of aL and notifying the adapter at the position it held.
 */
package com.dalsaza.lite.fragments.k;

import android.content.Context;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.ResultlessCallback;
import com.dalsaza.lite.api.account.AccountBanUser;
import com.dalsaza.lite.api.account.AccountGetBanned;
import com.dalsaza.lite.api.account.AccountGetBanned$Result;
import com.dalsaza.lite.fragments.AbsUserListFragment;

import io.reactivex.functions.Consumer;

public class BlacklistFragment
  extends AbsUserListFragment
{
  public BlacklistFragment()
  {
    setUnbanButtons(true);
  }
  
  @Override
  public void a(Context context)
  {
    super.a(context);
    k(2131820786);
    j(2131820787);
  }
  
  /**
   * The result's users go to b(), and failures go to BlacklistFragment$PageError. The subscription is
   * kept in ba.
   */
  protected void loadPage(int offset, int count)
  {
    ba = new AccountGetBanned(offset, count).toObservable().subscribe(new Consumer<AccountGetBanned$Result>()
    {
      @Override
      public void accept(AccountGetBanned$Result result)
        throws Exception
      {
        BlacklistFragment.this.b(result.users);
      }
    }, new BlacklistFragment$PageError(this));
  }
  
  public void unbanUser(final UserProfile profile)
  {
    new AccountBanUser(profile.uid, false).setCallback(new ResultlessCallback(this)
    {
      @Override
      public void onSuccess()
      {
        // The index is read before the removal, because notifyItemRemoved needs the row's old
        // position. If the profile is no longer in aL, indexOf gives -1 and remove changes
        // nothing.
        int index = BlacklistFragment.this.aL.indexOf(profile);
        BlacklistFragment.this.aL.remove(profile);
        BlacklistFragment.this.aC().notifyItemRemoved(index);
      }
    }).wrapProgress(getActivity()).exec();
  }
}
