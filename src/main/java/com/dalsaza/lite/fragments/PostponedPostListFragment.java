/*
 * Lists postponed posts by reusing EntriesListFragment, with PostponedPostListPresenter supplying
 * the data. Once the base view exists, it adds bottom spacing between items, sets the toolbar
 * title and, when the empty view is a DefaultEmptyView, sets its message.
 */
package com.dalsaza.lite.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vk.lists.DefaultEmptyView;
import com.vk.lists.SimpleAdapter;
import com.vk.newsfeed.EntriesListFragment;
import com.vk.newsfeed.contracts.EntriesListContract;
import com.vk.newsfeed.presenters.PostponedPostListPresenter;

import me.grishka.appkit.utils.V;

public class PostponedPostListFragment extends EntriesListFragment {
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    RecyclerView recyclerView = getRecyclerView();
    // Bottom spacing after the last item and before items of view type 0
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
          @Override
          public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
            // The last item gets the bottom offset, and so does any item whose next neighbour has
            // view type 0. For example, with 5 items, position 4 always gets it, while position 2
            // gets it only if position 3 has type 0.
            int position = recyclerView.getChildAdapterPosition(itemView);
            SimpleAdapter simpleAdapter = (SimpleAdapter)getListController().getAdapter();
            int itemCount = simpleAdapter.getItemCount();
            if (position == itemCount - 1) {
              outRect.bottom = V.a(8.0F);
            } else {
              position++;
              if (position < itemCount && simpleAdapter.getItemViewType(position) == 0)
                outRect.bottom = V.a(8.0F); 
            } 
          }
        });
    getToolbar().setTitle(2131822932);
    view = getPaginatedView().getEmptyView();
    if (view instanceof DefaultEmptyView)
      ((DefaultEmptyView)view).setText(2131822542); 
  }
  
  protected EntriesListContract.Presenter createPresenter() {
    return new PostponedPostListPresenter(this);
  }
}
