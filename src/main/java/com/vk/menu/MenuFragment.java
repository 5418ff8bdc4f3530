package com.vk.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.lite.R;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.fragments.m.VideosNavigator;
import com.dalsaza.lite.ui.widget.MenuListView;
import com.vk.core.fragments.FragmentImpl;

/** The side menu of the main screen: the profile row, then a row for each top-level screen. */
public class MenuFragment extends FragmentImpl {
    /** The rows under the profile row, in order: {title string, row id}. */
    public static final int[][] ROWS = {
            {R.string.menu_videos, R.id.menu_videos},
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MenuListView(inflater.getContext(), this);
    }

    /** A row was tapped: opens the screen of that row. The profile row's screen is not in the app yet. */
    public static void onItemClick(MenuFragment menu, int id) {
        switch (id) {
            case R.id.menu_videos:
                new VideosNavigator().setUid(VKAccountManager.getCurrent().getUid()).open(menu.getActivity());
                break;
        }
    }

    public static void onItemLongClick(MenuFragment menu, int id) {
    }
}
