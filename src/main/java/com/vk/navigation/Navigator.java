/*
 * Describes a screen to open as a FragmentImpl class plus its argument Bundle, and opens it in one
 * of two ways. If no activity class is set and a MainActivity is found under the context, the
 * screen is pushed onto that activity's navigation as a FragmentEntry. Otherwise an Intent carries
 * the fragment's class name and arguments, under the KEY_FRAGMENT and KEY_ARGS extras, to the
 * chosen activity. Subclasses fill args in their constructors before open or startForResult is
 * called.
 */
package com.vk.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.dalsaza.lite.FragmentWrapperActivity;
import com.dalsaza.lite.MainActivity;
import com.vk.core.fragments.FragmentEntry;
import com.vk.core.fragments.FragmentImpl;

/**
 * Opens a screen: inside the main screen's navigation when no activity is named and the caller
 * runs there, else in the named activity (FragmentWrapperActivity by default).
 */
public class Navigator {
    /**
     * These are the extra keys of the Intent built by intent(): one for the fragment's class name,
     * one for its argument Bundle.
     */
    public static final String KEY_FRAGMENT = "__fragment";
    public static final String KEY_ARGS = "__args";

    private final Class<? extends FragmentImpl> fragmentClass;
    private final Class<? extends Activity> activityClass;
    /**
     * It is protected so that subclass builders, such as PostingFragment.Builder, can fill it in
     * their init blocks.
     */
    protected final Bundle args;

    public Navigator(Class<? extends FragmentImpl> fragmentClass) {
        this(fragmentClass, null, new Bundle());
    }

    public Navigator(Class<? extends FragmentImpl> fragmentClass, Class<? extends Activity> activityClass) {
        this(fragmentClass, activityClass, new Bundle());
    }

    public Navigator(Class<? extends FragmentImpl> fragmentClass, Bundle args) {
        this(fragmentClass, null, args);
    }

    private Navigator(Class<? extends FragmentImpl> fragmentClass, Class<? extends Activity> activityClass, Bundle args) {
        this.fragmentClass = fragmentClass;
        this.activityClass = activityClass;
        this.args = args;
    }

    public FragmentEntry entry() {
        return new FragmentEntry(fragmentClass, args);
    }

    public Intent intent(Context context) {
        return new Intent(context, activityClass != null ? activityClass : FragmentWrapperActivity.class)
                .putExtra(KEY_FRAGMENT, fragmentClass.getName())
                .putExtra(KEY_ARGS, args);
    }

    public void open(Context context) {
        // Naming an activity always bypasses the in-app navigation, even when the call comes from
        // inside MainActivity.
        MainActivity main = activityClass == null ? mainActivity(context) : null;
        if (main != null) {
            main.getNavigation().show(entry());
        } else if (context instanceof Activity) {
            context.startActivity(intent(context));
        } else {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an activity.
            context.startActivity(intent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void startForResult(FragmentImpl fragment, int requestCode) {
        // This makes the same choice as open, but also passes along the fragment and requestCode
        // so the result can reach that fragment.
        MainActivity main = activityClass == null ? mainActivity(fragment.getActivity()) : null;
        if (main != null) {
            main.getNavigation().showForResult(fragment, entry(), requestCode);
        } else {
            // Without MainActivity, the framework delivers the result to the fragment's own
            // onActivityResult.
            fragment.startActivityForResult(intent(fragment.getActivity()), requestCode);
        }
    }

    private static MainActivity mainActivity(Context context) {
        // Unwraps ContextWrapper layers until it reaches a MainActivity or a context that is not a
        // wrapper. An application context or a null context therefore gives null.
        while (context instanceof ContextWrapper && !(context instanceof MainActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof MainActivity ? (MainActivity) context : null;
    }
}
