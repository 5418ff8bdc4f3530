/*
 * Fragment base that holds one optional presenter, set from outside, and calls its onDestroy
 * before the fragment's own destroy runs.
 */
package com.vk.core.fragments;

/** A screen whose logic sits in its presenter; the presenter is released with the screen. */
public class BaseMvpFragment<P extends BaseMvpFragment.Presenter> extends FragmentImpl {
    public interface Presenter {
        void onDestroy();
    }

    private P presenter;

    public P getPresenter() {
        return presenter;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        // A fragment that was never given a presenter skips this call.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
