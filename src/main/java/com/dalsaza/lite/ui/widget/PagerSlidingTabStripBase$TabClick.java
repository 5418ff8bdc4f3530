/*
 * Click handler for one tab of PagerSlidingTabStripBase. It reaches the strip's pager through the
 * static getPager, which setViewPager has set before any tab exists.
 */
package com.dalsaza.lite.ui.widget;

import android.view.View;

class PagerSlidingTabStripBase$TabClick
  implements View.OnClickListener
{
  final int position;
  final PagerSlidingTabStripBase owner;
  
  /**
   * Each tab gets its own listener, fixed to its position when created, and a click selects that
   * page.
   */
  PagerSlidingTabStripBase$TabClick(PagerSlidingTabStripBase owner, int position)
  {
    this.owner = owner;
    this.position = position;
  }
  
  public void onClick(View view)
  {
    PagerSlidingTabStripBase.getPager(owner).setCurrentItem(position);
  }
}
