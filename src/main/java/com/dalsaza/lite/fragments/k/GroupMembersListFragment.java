/*
 * Shows a group's members in a sectioned grid that can switch to a search view. Pages come from
 * GroupsGetMembers using the "gid" and "filter" arguments, and each page is pushed into both the
 * section segmenter and the search segmenter. setSearchQuery flips searchMode, which decides the
 * segmenter returned by currentSegmenter, stops paging in loadPage and toggles the fast scroller.
 * The search segmenter is created in b(Bundle) and tied to the list in a(View, Bundle), so a query
 * set before then is only stored and is applied later.
 */
package com.dalsaza.lite.fragments.k;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tonicartos.superslim.GridSLM;
import com.vk.im.ui.R;
import com.vk.profile.ui.BaseProfileFragment;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.SimpleListCallback;
import com.dalsaza.lite.api.groups.GroupsGetMembers;
import com.dalsaza.lite.functions.VoidF1;
import com.dalsaza.lite.data.VKList;
import com.dalsaza.lite.fragments.base.SegmenterFragment;
import com.dalsaza.lite.fragments.base.SegmenterFragment$SectionAdapter;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.dalsaza.lite.ui.holder.UserHolder;
import com.dalsaza.lite.ui.recyclerview.CardItemDecoration;
import com.dalsaza.lite.ui.recyclerview.FastScroller;
import com.dalsaza.lite.ui.util.SearchSegmenter;
import com.dalsaza.lite.ui.util.SectionSegmenter;
import com.dalsaza.lite.ui.util.Segmenter;

import me.grishka.appkit.utils.V;

public class GroupMembersListFragment
  extends SegmenterFragment<UserProfile>
{
  private FastScroller fastScroller;
  private boolean searchMode;
  /**
   * Last value passed to setSearchQuery, kept so a(View, Bundle) can apply it once the list
   * exists.
   */
  private String query;
  /**
   * Null until b(Bundle) creates it; setSearchQuery checks for that and only stores the query.
   */
  private SearchSegmenter<UserProfile> searchSegmenter;
  private final SectionSegmenter sectionSegmenter = new SectionSegmenter();
  /**
   * One listener is shared by every UserHolder the adapter creates.
   */
  private final VoidF1<UserProfile> userClickListener = new GroupMembersListFragment$MemberClick(this);
  
  public GroupMembersListFragment()
  {
    super(50);
    i(2131493219);
  }
  
  private void setFastScrollerVisible(boolean visible)
  {
    if (fastScroller != null)
    {
      fastScroller.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    // Showing the fast scroller turns off the list's own vertical scrollbar, and hiding it turns
    // the scrollbar back on, so only one is visible.
    if (aD != null) {
      aD.setVerticalScrollBarEnabled(!visible);
    }
  }
  
  @Override
  public void a(View view, Bundle bundle)
  {
    super.a(view, bundle);
    fastScroller = view.findViewById(R.g.fast_scroller);
    fastScroller.attach(aD, view.findViewById(2131364272));
    // searchSegmenter is used here without a null check, so b(Bundle) must already have created
    // it.
    searchSegmenter.setList(aD);
    z_();
    if (aX) {
      aA();
    }
    // Applies a query stored before the view existed; a non-empty one switches straight into
    // search mode.
    setSearchQuery(query);
    // The scroller starts hidden; in the shown code only leaving search mode in setSearchQuery
    // makes it visible.
    setFastScrollerVisible(false);
  }
  
  /**
   * When widthDp is at least 600, columns are V.a(160.0F) wide. Otherwise one column spans the inner
   * width. For example, an inner width of 1000 and a column width of 320 give 3 columns.
   */
  protected int calculateColumnCount()
  {
    int width = aD.getWidth() - aD.getPaddingLeft() - aD.getPaddingRight();
    int columnWidth;
    if (widthDp >= 600) {
      columnWidth = V.a(160.0F);
    } else {
      columnWidth = width;
    }
    // A zero product means either value is zero, for example a width of 0 before layout, so one
    // column is returned without dividing.
    if (width * columnWidth == 0) {
      return 1;
    }
    return width / columnWidth;
  }
  
  protected Segmenter currentSegmenter()
  {
    if (searchMode) {
      return searchSegmenter;
    }
    return sectionSegmenter;
  }
  
  protected CardItemDecoration createItemDecoration()
  {
    CardItemDecoration decoration = new CardItemDecoration(null, !tablet);
    int top = V.a(8.0F);
    // Each side pads by sidePadding plus cardInset, so the list edge matches the inset the decoration gives
    // each card.
    aD.setPadding(sidePadding + cardInset, top, sidePadding + cardInset, cardInset);
    decoration.setInsets(cardInset, top, cardInset, cardInset);
    return decoration;
  }
  
  protected void loadPage(int offset, int count)
  {
    // While searching no member page is requested; aY is set to false and the search segmenter
    // supplies the results instead.
    if (searchMode)
    {
      aY = false;
      return;
    }
    // A missing "gid" reads as 0, and a missing "filter" is passed as null.
    ba = new GroupsGetMembers(getArguments().getInt("gid", 0), offset, count, getArguments().getString("filter")).setCallback(new SimpleListCallback<UserProfile>(this)
    {
      @Override
      public void onPage(VKList<UserProfile> list)
      {
        super.onPage(list);
        // After super.onPage, both segmenters receive the full aL list, so switching between
        // search and sections shows every member loaded so far.
        sectionSegmenter.setItems(GroupMembersListFragment.this.aL);
        searchSegmenter.setItems(GroupMembersListFragment.this.aL);
        GroupMembersListFragment.this.aC().notifyDataSetChanged();
      }
    }).exec();
  }
  
  protected SegmenterFragment$SectionAdapter createAdapter()
  {
    return new GroupMembersAdapter();
  }
  
  @Override
  public void b(Bundle bundle)
  {
    super.b(bundle);
    p(true);
    int gid = getArguments().getInt("gid", 0);
    searchSegmenter = new SearchSegmenter(new GroupMembersListFragment$MemberSearch(this, getArguments().getString("from_list"), gid), 50);
    searchSegmenter.setTitle(getResources().getString(2131823172));
  }
  
  @Override
  public View d(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    View view = super.d(inflater, container, bundle);
    // Card inset and side padding grow with the screen width
    if (widthDp >= 600) {
      cardInset = V.a(12.0F);
    } else if (widthDp >= 480) {
      cardInset = V.a(8.0F);
    } else {
      cardInset = 0;
    }
    if (widthDp >= 924) {
      // For example, widthDp 1000 gives (1000 - 84 - 840) / 2 = 38, so V.a(38). At widthDp 924 the value is
      // 0, so the minimum of 16 is used.
      sidePadding = V.a(Math.max(16, (widthDp - 84 - 840) / 2));
    } else {
      sidePadding = 0;
    }
    return view;
  }
  
  public void openProfile(UserProfile profile)
  {
    new BaseProfileFragment.Builder(profile.uid).open(getActivity());
  }
  
  public void setSearchQuery(String query)
  {
    // The query is stored before the null check, so a call made before b(Bundle) creates the
    // segmenter is not lost.
    this.query = query;
    if (searchSegmenter == null) {
      return;
    }
    // The first non-empty query enters search mode, refreshes the list and hides the fast
    // scroller; later non-empty queries only start a new search.
    if (!TextUtils.isEmpty(query))
    {
      if (!searchMode)
      {
        searchMode = true;
        p(false);
        aB();
        z_();
        setFastScrollerVisible(false);
      }
      searchSegmenter.search(query, true);
    }
    else if (searchMode)
    {
      searchMode = false;
      p(true);
      aB();
      z_();
      setFastScrollerVisible(true);
    }
  }
  
  /**
   * Section adapter for the members grid: items are UserHolders sharing userClickListener,
   * placeholders are blank views, and each bound item gets its column settings.
   */
  class GroupMembersAdapter
    extends SegmenterFragment$SectionAdapter<UserProfile>
  {
    final GroupMembersListFragment fragment;
    
    private GroupMembersAdapter()
    {
      super(GroupMembersListFragment.this);
      fragment = GroupMembersListFragment.this;
    }
    
    @Override
    public void bindItem(RecyclerHolder<UserProfile> holder, GridSLM.a_2 params, int position)
    {
      super.bindItem(holder, params, position);
      // Columns are set after the base binding, on the same layout params the base call received.
      setColumns(params);
    }
    
    /**
     * This binds nothing, so the placeholder holders stay blank.
     */
    @Override
    public void bindPlaceholder(RecyclerView.ViewHolder holder, GridSLM.a_2 params, int position) {}
    
    public RecyclerHolder<UserProfile> createHolder(ViewGroup parent)
    {
      return UserHolder.create(parent).setClickListener(fragment.userClickListener);
    }
    
    public RecyclerView.ViewHolder c(ViewGroup parent)
    {
      // Each placeholder is a new empty View wrapped in a PlaceholderHolder.
      return new PlaceholderHolder(this, new View(parent.getContext()));
    }
    
    /**
     * subPosition is ignored; the value is always the profile's photo.
     */
    public String getImageUrl(int position, int subPosition)
    {
      return getItem(position).photo;
    }
    
    public int getImageCount(int position)
    {
      return 0;
    }
  }
}
