/*
 * Reads a fragment class name and its arguments from the intent under Navigator's keys, and shows
 * that fragment in a plain frame.
 */
package com.dalsaza.lite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.vk.navigation.Navigator;

/** Hosts the one screen its Navigator names. */
public class FragmentWrapperActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The id lets the fragment manager find the container and restore the fragment into it
        // after the activity is recreated.
        content.setId(R.id.fragment_wrapper);
        setContentView(content);
        // After recreation the fragment manager has already restored the fragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(Navigator.KEY_FRAGMENT), getIntent().getBundleExtra(Navigator.KEY_ARGS));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_wrapper, fragment).commitNow();
        }
    }
}
