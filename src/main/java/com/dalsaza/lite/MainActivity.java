/*
 * Hosts the side menu in a drawer and the screens it opens through FragmentNavigationController,
 * which keeps the stacks and saves them with the activity state. The drawer opens when no screen
 * is shown and closes when the controller reports that a stack is shown. Activity results go to
 * every registered ActivityResulter, and location tracking runs between onStart and onStop. Back
 * closes the drawer first, then steps back in the controller, and only then falls to the default
 * handling.
 */
package com.dalsaza.lite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;

import com.dalsaza.lite.sync.online.LocationTrackerDaemon;
import com.vk.core.fragments.FragmentImpl;
import com.vk.core.fragments.FragmentManagerImpl;
import com.vk.core.fragments.FragmentNavigationController;
import com.vk.core.fragments.FragmentNavigationListener;
import com.vk.menu.MenuFragment;
import com.vk.navigation.ActivityResulter;
import com.vk.navigation.OnActivityResultListener;
import com.vk.navigation.VKNavigationDelegate;
import com.vk.navigation.VKNavigationDelegateProvider;

import java.util.ArrayList;
import java.util.List;

/** The main screen: the side menu and, beside it, the screens it opens on their navigation stacks. */
public class MainActivity extends AppCompatActivity implements FragmentNavigationListener, VKNavigationDelegateProvider, OnActivityResultListener {
    private FragmentNavigationController navigation;
    private DrawerLayout drawer;
    private final LocationTrackerDaemon locationTracker = new LocationTrackerDaemon();
    /**
     * Views and screens register here to get activity results; other code reads the list through
     * getResulters.
     */
    private final List<ActivityResulter> resulters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        drawer = findViewById(R.id.drawer);
        // The controller puts screens into fragment_wrapper; it has to exist before restoreState
        // or getCurrentFragment is called below.
        navigation = new FragmentNavigationController(new FragmentManagerImpl(getSupportFragmentManager()), null, this, R.id.fragment_wrapper);
        // On recreation the fragment manager restores the menu fragment itself, so the menu is
        // added only on a first start.
        if (savedInstanceState != null) {
            navigation.restoreState(savedInstanceState);
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.menu_container, new MenuFragment()).commitNow();
        }
        // With no screen open, the menu shows at once, without animation.
        if (navigation.getCurrentFragment() == null) {
            drawer.openDrawer(GravityCompat.START, false);
        }
    }

    /** The location is kept fresh while the app is in sight. */
    @Override
    protected void onStart() {
        super.onStart();
        locationTracker.start(0);
    }

    @Override
    protected void onStop() {
        // Stopped before super.onStop, mirroring onStart, so tracking ends with the visible
        // period.
        locationTracker.stop();
        super.onStop();
    }

    @Override
    public List<ActivityResulter> getResulters() {
        return resulters;
    }

    /** Results of activities started from the screens' views go to the resulters too. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Iterates over a copy, so a resulter may remove itself or others during the call without
        // a ConcurrentModificationException.
        for (ActivityResulter resulter : new ArrayList<>(resulters)) {
            resulter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public FragmentNavigationController getNavigation() {
        return navigation;
    }

    @Override
    public VKNavigationDelegate navigationDelegate() {
        // Returns a new delegate on each call. It reads the controller's current fragment live,
        // and its setupToolbar leaves the toolbar as it is.
        return new VKNavigationDelegate() {
            @Override
            public FragmentImpl currentFragment() {
                return navigation.getCurrentFragment();
            }

            @Override
            public void setupToolbar(android.support.v4.app.Fragment fragment, android.support.v7.widget.Toolbar toolbar) {
            }
        };
    }

    @Override
    public void onStackShown(Class<? extends FragmentImpl> rootClass) {
        // Opening a stack hides the menu without animation.
        drawer.closeDrawer(GravityCompat.START, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved into the same bundle that onCreate later hands to restoreState.
        navigation.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else if (!navigation.goBack()) {
            super.onBackPressed();
        }
    }
}
