package com.vk.navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalsaza.lite.FragmentWrapperActivity;
import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.MainActivityTest;
import com.dalsaza.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {
    @Test
    public void opensItsFragmentInTheWrapperActivity() {
        Navigator navigator = new Navigator(MainActivityTest.ScreenB.class, FragmentWrapperActivity.class);
        navigator.args.putString("q", "cats");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        navigator.open(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentWrapperActivity.class.getName(), intent.getComponent().getClassName());
        FragmentWrapperActivity wrapper = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
        MainActivityTest.ScreenA screen = (MainActivityTest.ScreenA) wrapper.getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper);
        assertTrue(screen instanceof MainActivityTest.ScreenB);
        assertEquals("cats", screen.getArguments().getString("q"));
        assertEquals(0, main.getNavigation().getStackSize());
    }

    @Test
    public void opensOnTheMainScreensStackOrInAWrapperElsewhere() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new Navigator(MainActivityTest.ScreenA.class).open(main);
        assertTrue(main.getNavigation().getCurrentFragment() instanceof MainActivityTest.ScreenA);
        assertNull(shadowOf(main).getNextStartedActivity());

        new Navigator(MainActivityTest.ScreenA.class).open(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FragmentWrapperActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
