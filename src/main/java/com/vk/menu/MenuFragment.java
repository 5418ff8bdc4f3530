package com.vk.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.fragments.SettingsAccountFragment$Builder;
import com.dalsaza.lite.ui.widget.MenuListView;
import com.vk.core.fragments.FragmentImpl;

/** The side menu of the main screen: the profile row, then a row for each top-level screen. */
public class MenuFragment extends FragmentImpl {
    /** The rows under the profile row, in order: {title string, row id}. */
    public static final int[][] ROWS = {
            {R.string.settings_account, R.id.menu_settings_account},
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MenuListView(inflater.getContext(), this);
    }

    /** A row was tapped: opens the screen of that row. The profile row's screen is not in the app yet. */
    public static void onItemClick(MenuFragment menu, int id) {
        switch (id) {
            case R.id.menu_settings_account:
                ((MainActivity) menu.getActivity()).getNavigation().showRoot(new SettingsAccountFragment$Builder().entry(), false);
                break;
        }
    }

    public static void onItemLongClick(MenuFragment menu, int id) {
    }
}
