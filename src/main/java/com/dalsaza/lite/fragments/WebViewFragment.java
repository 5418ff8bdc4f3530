/*
 * The Builder stores the address under "url", and onCreateView loads it into a new WebView each
 * time the view is made.
 */
package com.dalsaza.lite.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vk.core.fragments.FragmentImpl;
import com.vk.navigation.Navigator;

/** A web page in the app. */
public class WebViewFragment extends FragmentImpl {
    public static class Builder extends Navigator {
        public Builder(String url) {
            super(WebViewFragment.class);
            args.putString("url", url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView view = new WebView(inflater.getContext());
        // With a WebViewClient set, links followed from the page load in this WebView instead of
        // leaving the app.
        view.setWebViewClient(new WebViewClient());
        view.loadUrl(getArguments().getString("url"));
        return view;
    }
}
