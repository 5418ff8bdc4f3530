/*
 * Recycler holder for the menu's profile row. The constructor inflates the layout and registers
 * itself as the owner's profileHolder. onBind reads name, status and photo URL through static
 * MenuListView accessors. Click and long click both forward the same fixed item id to the owner's
 * MenuFragment.
 */
package com.dalsaza.lite.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vk.emoji.Emoji;
import com.vk.extensions.ViewExt;
import com.vk.im.ui.R;
import com.vk.imageloader.view.VKImageView;
import com.vk.menu.MenuFragment;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

import me.grishka.appkit.views.UsableRecyclerView;

class MenuListView$MenuItemHolder
  extends RecyclerHolder<Void>
  implements UsableRecyclerView.Clickable, UsableRecyclerView.j
{
  /**
   * Field initializers run after the super(...) call, so these lookups search the already inflated
   * layout.
   */
  View divider = findView(2131363745);
  TextView nameView = (TextView)findView(2131362761);
  final MenuListView owner;
  VKImageView photoView = (VKImageView)findView(2131362759);
  TextView statusView = (TextView)findView(R.id.status);
  
  MenuListView$MenuItemHolder(MenuListView owner, ViewGroup parent)
  {
    super(2131493371, parent.getContext());
    this.owner = owner;
    // Each new holder replaces the owner's reference, so the owner keeps only the latest one.
    owner.profileHolder = this;
  }
  
  protected String getPhotoUrl()
  {
    return MenuListView.getPhotoUrl(owner);
  }
  
  @Override
  public boolean A()
  {
    // Forwards the same item id that onClick() uses, and always returns true.
    MenuFragment.onItemLongClick(owner.menuFragment, 2131363482);
    return true;
  }
  
  public void onBind(Void item)
  {
    // The divider matches the parent's width (-1) and takes owner.topInset as its height.
    divider.setLayoutParams(new RelativeLayout.LayoutParams(-1, owner.topInset));
    nameView.setText(MenuListView.getName(owner));
    CharSequence status;
    // A null or empty status falls back to a string resource; otherwise emoji are replaced before
    // display.
    if ((MenuListView.getStatus(owner) != null) && (MenuListView.getStatus(owner).length() > 0)) {
      status = Emoji.getInstance().replaceEmoji(MenuListView.getStatus(owner));
    } else {
      status = getResources().getString(2131822631);
    }
    statusView.setText(status);
    photoView.load(getPhotoUrl());
  }
  
  public void onClick()
  {
    // Unlike the long click, a tap is dropped while ViewExt reports clicks blocked.
    if (!ViewExt.isClickBlocked()) {
      MenuFragment.onItemClick(owner.menuFragment, 2131363482);
    }
  }
}
