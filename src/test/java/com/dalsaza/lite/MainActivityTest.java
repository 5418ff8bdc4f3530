package com.dalsaza.lite;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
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
        int requestCode;
        int resultCode;
        Intent data;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setText(getClass().getSimpleName());
            return text;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    public static class ScreenB extends ScreenA {
    }

    public static class ScreenC extends ScreenA {
    }

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

    private FragmentNavigationController navigation() {
        return controller.get().getNavigation();
    }

    @Test
    public void launcherOpensOnTheMenu() {
        MainActivity activity = controller.get();
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer)).isDrawerOpen(GravityCompat.START));
        assertEquals("Set a status", ((TextView) activity.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void showAndGoBack() {
        navigation().showRoot(new FragmentEntry(ScreenA.class), false);
        assertFalse(((DrawerLayout) controller.get().findViewById(R.id.drawer)).isDrawerOpen(GravityCompat.START));
        FragmentImpl a = navigation().getCurrentFragment();
        navigation().show(new FragmentEntry(ScreenB.class));
        FragmentImpl b = navigation().getCurrentFragment();
        assertTrue(b instanceof ScreenB);
        assertTrue(a.isHidden());
        assertEquals(2, navigation().getStackSize());

        assertTrue(navigation().goBack());
        assertSame(a, navigation().getCurrentFragment());
        assertFalse(a.isHidden());
        assertFalse(b.isAdded());
        assertFalse(navigation().goBack());
    }

    @Test
    public void rootsKeepTheirOwnStacks() {
        navigation().showRoot(new FragmentEntry(ScreenA.class), false);
        navigation().show(new FragmentEntry(ScreenB.class));
        FragmentImpl b = navigation().getCurrentFragment();
        navigation().showRoot(new FragmentEntry(ScreenC.class), false);
        assertTrue(navigation().getCurrentFragment() instanceof ScreenC);
        assertTrue(b.isHidden());
        assertEquals(3, navigation().getStackSize());

        navigation().showRoot(new FragmentEntry(ScreenA.class), false);
        assertSame(b, navigation().getCurrentFragment());
        navigation().showRoot(new FragmentEntry(ScreenA.class), true);
        assertTrue(navigation().getCurrentFragment() instanceof ScreenA);
        assertFalse(b.isAdded());
        assertEquals(ScreenA.class, navigation().getPreviousFragmentClass(navigation().getCurrentFragment()));
    }

    @Test
    public void resultGoesBackToTheOpener() {
        navigation().showRoot(new FragmentEntry(ScreenA.class), false);
        ScreenA a = (ScreenA) navigation().getCurrentFragment();
        navigation().showForResult(a, new FragmentEntry(ScreenB.class), 7);
        navigation().getCurrentFragment().finishWithResult(Activity.RESULT_OK, new Intent().putExtra("k", "v"));
        assertSame(a, navigation().getCurrentFragment());
        assertEquals(7, a.requestCode);
        assertEquals(Activity.RESULT_OK, a.resultCode);
        assertEquals("v", a.data.getStringExtra("k"));
    }

    @Test
    public void finishLeavesTheStack() {
        navigation().showRoot(new FragmentEntry(ScreenA.class), false);
        FragmentImpl a = navigation().getCurrentFragment();
        navigation().show(new FragmentEntry(ScreenB.class));
        FragmentImpl b = navigation().getCurrentFragment();
        navigation().show(new FragmentEntry(ScreenC.class));
        b.finish();
        assertEquals(2, navigation().getStackSize());
        assertTrue(navigation().getCurrentFragment() instanceof ScreenC);
        navigation().getCurrentFragment().finish();
        assertSame(a, navigation().getCurrentFragment());
        assertFalse(a.isHidden());
        a.finish();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void stacksSurviveRecreation() {
        navigation().showRoot(new FragmentEntry(ScreenA.class), false);
        navigation().show(new FragmentEntry(ScreenB.class));
        controller.recreate();
        assertEquals(2, navigation().getStackSize());
        assertTrue(navigation().getCurrentFragment() instanceof ScreenB);
        assertTrue(navigation().goBack());
        assertTrue(navigation().getCurrentFragment() instanceof ScreenA);
        assertFalse(navigation().getCurrentFragment().isHidden());
    }
}
