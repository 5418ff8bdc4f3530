/*
 * Base fragment that routes platform lifecycle callbacks to overridable hooks and lets a screen
 * end itself within the navigation controller. finish() pops the fragment through its owner's
 * back-stack bridge when that stack holds more than one entry; otherwise it finishes the host
 * activity. finishWithResult stores the code and data before leaving, so resultCode() and
 * resultData() return them after the exit.
 */
package com.vk.core.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Base of the app's screens. Each platform callback runs the hook of the same meaning once
 * (onCreate: b, onResume: F, onPause: G, onDestroyView: A_, onDestroy: H), so a subclass may
 * override either name.
 */
public class FragmentImpl extends Fragment {
    /** The manager that added this fragment, through which finish() leaves the back stack. */
    FragmentManagerImpl owner;
    /**
     * Set by finishWithResult and read through resultCode() and resultData(). Until then they are
     * 0 and null.
     */
    private int resultCode;
    private Intent resultData;
    /**
     * Set through setForResult. It decides which way finishWithResult leaves.
     */
    private boolean forResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each hook runs after the super call, so the platform state is already updated when the
        // hook runs.
        b(savedInstanceState);
    }

    public void b(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        F();
    }

    public void F() {
    }

    @Override
    public void onPause() {
        super.onPause();
        G();
    }

    public void G() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        A_();
    }

    public void A_() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        H();
    }

    public void H() {
    }

    /** The id the navigation controller knows this fragment by. */
    public String entryId() {
        // Returns the tag passed to FragmentManagerImpl.add, or null for a fragment added without
        // one.
        return getTag();
    }

    /** The manager of the screens this one shows inside its own views. */
    public FragmentManager getFragmentManagerCompat() {
        return getChildFragmentManager();
    }

    public FragmentManagerImpl childManager() {
        // Each call builds a new wrapper with no bridge attached and its own pending transaction,
        // so work begun on one wrapper is not seen by another.
        return new FragmentManagerImpl(getChildFragmentManager());
    }

    /** Delivers the result of a fragment this one opened for a result. */
    public void deliverResult(int requestCode, int resultCode, Intent data) {
        // Reuses onActivityResult, so subclasses handle controller results in the same place as
        // activity results.
        onActivityResult(requestCode, resultCode, data);
    }

    public int resultCode() {
        return resultCode;
    }

    public Intent resultData() {
        return resultData;
    }

    /** Marks this fragment as opened for a result inside the navigation controller. */
    public void setForResult(Boolean forResult) {
        // The Boolean is unboxed here, so passing null throws NullPointerException.
        this.forResult = forResult;
    }

    public void finish() {
        FragmentManagerBackStackBridge bridge = owner != null ? owner.getBridge() : null;
        // Example: on a stack of 3, the bridge removes this fragment. On a stack of 1, or with no
        // owner or no bridge, the whole activity finishes.
        if (bridge != null && bridge.getStackSize() > 1) {
            bridge.removeFromBackStack(this);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Inside the navigation controller the result goes back to the opener when this fragment
     * leaves through back navigation; elsewhere it is the host activity's result.
     */
    public void finishWithResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
        // Here back navigation carries the result to the opener, so the activity result is not set
        // on this path.
        if (forResult && getActivity() != null) {
            getActivity().onBackPressed();
            return;
        }
        // Otherwise the host activity's result is set first. The finish() that follows may still
        // only pop this fragment when its stack holds more than one entry.
        if (getActivity() != null) {
            getActivity().setResult(resultCode, data);
        }
        finish();
    }
}
