/*
 * Robolectric tests of MainActivity's drawer and FragmentNavigationController: each root screen
 * keeps its own back stack, finish takes a screen out of its stack, and stacks come back after the
 * activity is recreated. ScreenA, B and C are blank fragments that differ only by class, so the
 * tests tell screens apart by type.
 */
package com.dalsaza.lite;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.core.fragments.FragmentEntry;
import com.vk.core.fragments.FragmentImpl;
import com.vk.core.fragments.FragmentNavigationController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    public static class ScreenA extends FragmentImpl {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }
    }

    public static class ScreenB extends ScreenA {
    }

    public static class ScreenC extends ScreenA {
    }

    /**
     * A new activity is built and set up for each test, because JUnit makes a new test object for
     * every test method.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

    private FragmentNavigationController navigation() {
        return controller.get().getNavigation();
    }

    @Test
    public void launcherOpensOnTheMenu() {
        MainActivity activity = controller.get();
        // On a fresh launch the start drawer is open and the status view reads Set a status.
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer)).isDrawerOpen(GravityCompat.START));
        assertEquals("Set a status", ((TextView) activity.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void rootsKeepTheirOwnStacks() {
        navigation().showRoot(new FragmentEntry(ScreenA.class), false);
        // Showing a root closes the drawer.
        assertFalse(((DrawerLayout) controller.get().findViewById(R.id.drawer)).isDrawerOpen(GravityCompat.START));
        navigation().show(new FragmentEntry(ScreenB.class));
        FragmentImpl b = navigation().getCurrentFragment();
        navigation().showRoot(new FragmentEntry(ScreenC.class), false);
        assertTrue(navigation().getCurrentFragment() instanceof ScreenC);
        assertTrue(b.isHidden());
        // Three screens in all: A and B in A's stack and C in its own; B is hidden, not removed.
        assertEquals(3, navigation().getStackSize());

        navigation().showRoot(new FragmentEntry(ScreenA.class), false);
        // Showing root A again without a reset brings back its top, the very same B instance.
        assertSame(b, navigation().getCurrentFragment());
        navigation().showRoot(new FragmentEntry(ScreenA.class), true);
        assertTrue(navigation().getCurrentFragment() instanceof ScreenA);
        // With true, A's stack restarts: B is removed and a fresh A is shown.
        assertFalse(b.isAdded());
        assertEquals(ScreenA.class, navigation().getPreviousFragmentClass(navigation().getCurrentFragment()));
    }

    @Test
    public void finishLeavesTheStack() {
        navigation().showRoot(new FragmentEntry(ScreenA.class), false);
        FragmentImpl a = navigation().getCurrentFragment();
        navigation().show(new FragmentEntry(ScreenB.class));
        FragmentImpl b = navigation().getCurrentFragment();
        navigation().show(new FragmentEntry(ScreenC.class));
        b.finish();
        // Finishing B from the middle leaves A and C, and C stays on top.
        assertEquals(2, navigation().getStackSize());
        assertTrue(navigation().getCurrentFragment() instanceof ScreenC);
        navigation().getCurrentFragment().finish();
        assertSame(a, navigation().getCurrentFragment());
        // Finishing C shows A again, no longer hidden.
        assertFalse(a.isHidden());
        a.finish();
        // Finishing the last screen finishes the activity.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void stacksSurviveRecreation() {
        navigation().showRoot(new FragmentEntry(ScreenA.class), false);
        navigation().show(new FragmentEntry(ScreenB.class));
        controller.recreate();
        // After recreate, the stack of A and B is rebuilt with B on top.
        assertEquals(2, navigation().getStackSize());
        assertTrue(navigation().getCurrentFragment() instanceof ScreenB);
        assertTrue(navigation().goBack());
        assertTrue(navigation().getCurrentFragment() instanceof ScreenA);
        assertFalse(navigation().getCurrentFragment().isHidden());
        // At the root goBack has nothing to pop and returns false.
        assertFalse(navigation().goBack());
    }
}
