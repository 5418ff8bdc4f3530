/*
 * Adapts SimpleCallback to requests where only success matters. The result is dropped, and
 * subclasses implement the no-argument onSuccess.
 */
package com.dalsaza.lite.api;

import android.content.Context;

import com.vk.core.fragments.FragmentImpl;

/** A callback for a request whose answer carries nothing but success. */
public abstract class ResultlessCallback extends SimpleCallback<Object> {
    public ResultlessCallback() {
    }

    public ResultlessCallback(Context context) {
        super(context);
    }

    public ResultlessCallback(FragmentImpl fragment) {
        super(fragment);
    }

    public abstract void onSuccess();

    /**
     * Final, so subclasses cannot override the result-taking form and bypass onSuccess().
     */
    @Override
    public final void onSuccess(Object result) {
        onSuccess();
    }
}
