/*
 * Abstract API callback that centralises failure reporting. A LoaderFragment target gets the
 * exception through its own method; otherwise ApiUtils.showError is called with the stored context
 * or, failing that, the fragment's activity.
 */
package com.dalsaza.lite.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.vk.api.base.ApiCallback;
import com.vk.api.base.ApiUtils;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.fragments.FragmentImpl;

import me.grishka.appkit.fragments.LoaderFragment;

public abstract class SimpleCallback<T> implements ApiCallback<T> {

    private Context context;
    protected FragmentImpl fragment;

    public SimpleCallback(){}

    public SimpleCallback(Context context){
        this.context=context;
    }

    public SimpleCallback(FragmentImpl fragment){
        this.fragment=fragment;
    }

    @Override
    public void onError(VKApiExecutionException ex){
        // instanceof is false for null, so a callback built with a Context or with no arguments
        // skips this branch.
        if(fragment instanceof LoaderFragment){
            ((LoaderFragment)fragment).a(ex);
        }else{
            // The activity is saved into context, so later errors reuse it. While it is null
            // nothing is shown, and the next error tries again.
            if(context==null){
                if(fragment==null)
                    return;
                FragmentActivity activity=fragment.getActivity();
                context=activity;
                if(activity==null)
                    return;
            }
            ApiUtils.showError(context, ex);
        }
    }

}
