/*
 * Checks where SimpleCallback sends an API error. A LoaderFragment attached to an activity gets
 * the exception through its a method, and no toast appears. An attached plain fragment shows the
 * error message as a toast. A detached fragment, or no fragment at all, leads to neither.
 */
package com.dalsaza.lite.api;

import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.fragments.FragmentImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import me.grishka.appkit.fragments.LoaderFragment;

@RunWith(RobolectricTestRunner.class)
public class SimpleCallbackTest {
    /**
     * Gives SimpleCallback an empty success handler, so only the error path is exercised.
     */
    static class Callback extends SimpleCallback<Object> {
        Callback(FragmentImpl fragment) {
            super(fragment);
        }

        @Override
        public void onSuccess(Object result) {
        }
    }

    /**
     * Public and static with an implicit no-argument constructor, as fragment classes need. It
     * records what a receives so the test can check the same instance arrives.
     */
    public static class Loader extends LoaderFragment {
        VKApiExecutionException seen;

        @Override
        public void a(VKApiExecutionException error) {
            seen = error;
        }
    }

    private static FragmentImpl added(FragmentImpl fragment) {
        // Each call builds a fresh activity. commitNow attaches the fragment synchronously, so it
        // is added before the callback runs.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        return fragment;
    }

    @Test
    public void errorsGoToTheLoaderOrTheUserOrNowhere() {
        VKApiExecutionException ex = new VKApiExecutionException(15, "Access denied");
        Loader loader = new Loader();
        new Callback(added(loader)).onError(ex);
        assertSame(ex, loader.seen);
        assertNull(ShadowToast.getLatestToast());

        new Callback(added(new FragmentImpl())).onError(ex);
        assertEquals("Access denied", ShadowToast.getTextOfLatestToast());

        // The toast shadow is reset so that the null check below proves the detached and null
        // cases showed nothing new.
        ShadowToast.reset();
        new Callback(new FragmentImpl()).onError(ex);
        new Callback(null).onError(ex);
        assertNull(ShadowToast.getLatestToast());
    }
}
