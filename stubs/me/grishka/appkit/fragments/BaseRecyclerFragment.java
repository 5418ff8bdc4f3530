/* Stand-in for the unserved paged list screen of me.grishka.appkit (BaseRecyclerFragment): a list under a
   pull-to-refresh frame that loads its data a page at a time, with a progress bar, an empty view and the
   load error in its place. */
package me.grishka.appkit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dalsaza.lite.R;
import com.dalsaza.lite.data.VKList;
import com.dalsaza.lite.ui.EmptyView;
import com.dalsaza.lite.ui.refreshlayout.SwipeRefreshLayout;
import com.vk.api.base.ApiUtils;
import com.vk.api.sdk.exceptions.VKApiExecutionException;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import me.grishka.appkit.views.UsableRecyclerView;

public abstract class BaseRecyclerFragment<T> extends LoaderFragment {
    /** Rows from the end of the list at which the next page is asked for. */
    private static final int PRELOAD = 5;

    private final int perPage;
    /** The items loaded so far. */
    protected final ArrayList<T> aL = new ArrayList<>();
    /** The list. */
    protected UsableRecyclerView aD;
    /** The page request under way. */
    protected Disposable ba;
    /** Whether the server has items past those loaded. */
    protected boolean aY;
    /** Whether the first page has come. */
    protected boolean aX;
    private boolean refreshing;
    private boolean refreshEnabled = true;
    private int layout;
    private int titleRes;
    private int emptyText;
    private SwipeRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private ProgressBar progress;

    protected BaseRecyclerFragment(int perPage) {
        this.perPage = perPage;
    }

    /** Asks the server for count items from offset; the page comes back through {@link #b}. */
    protected abstract void loadPage(int offset, int count);

    /** The list's adapter. */
    protected abstract RecyclerView.Adapter aC();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    /** The layout the list sits in: its root takes the list as its first child. */
    public void i(int layout) {
        this.layout = layout;
    }

    /** The text of the empty view. */
    public void j(int emptyText) {
        this.emptyText = emptyText;
    }

    /** The title the screen gives its activity. */
    public void k(int titleRes) {
        this.titleRes = titleRes;
    }

    /** Whether pulling the list down reloads it. */
    public void p(boolean enabled) {
        refreshEnabled = enabled;
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    public void a(Context context) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return d(inflater, container, savedInstanceState);
    }

    public View d(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout content = new FrameLayout(context);
        aD = new UsableRecyclerView(context);
        aD.setLayoutManager(createLayoutManager());
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.addView(aD, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setEnabled(refreshEnabled);
        refreshLayout.setOnRefreshListener(() -> {
            refreshing = true;
            if (ba != null) {
                ba.dispose();
            }
            loadPage(0, perPage);
        });
        content.addView(refreshLayout);
        emptyView = EmptyView.createEmptyView(context);
        emptyView.setVisibility(View.GONE);
        content.addView(emptyView);
        progress = new ProgressBar(context);
        content.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (layout == 0) {
            return content;
        }
        ViewGroup root = (ViewGroup) inflater.inflate(layout, container, false);
        root.addView(content, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    /** The view is made: the list gets its adapter and the first page is asked for. */
    public void a(View view, Bundle savedInstanceState) {
        if (titleRes != 0) {
            getActivity().setTitle(titleRes);
        }
        aD.setAdapter(aC());
        aD.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                RecyclerView.LayoutManager manager = list.getLayoutManager();
                View last = manager.getChildCount() > 0 ? manager.getChildAt(manager.getChildCount() - 1) : null;
                if (aY && ba == null && last != null && list.getChildAdapterPosition(last) >= manager.getItemCount() - PRELOAD) {
                    loadPage(aL.size(), perPage);
                }
            }
        });
        if (aX) {
            aA();
        } else if (ba == null) {
            loadPage(0, perPage);
        }
    }

    /** A page has come: it is added to the items (after those of a reload, in their place). */
    public void b(VKList<T> page) {
        ba = null;
        if (refreshing) {
            refreshing = false;
            aL.clear();
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
        aL.addAll(page);
        aY = !page.isEmpty() && aL.size() < page.getTotal();
        aX = true;
        aA();
        aC().notifyDataSetChanged();
    }

    /** The load failed: before the first page the error takes the list's place, later it is a toast. */
    @Override
    public void a(VKApiExecutionException error) {
        super.a(error);
        ba = null;
        refreshing = false;
        if (refreshLayout == null || getActivity() == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        if (aX) {
            ApiUtils.showError(getActivity(), error);
            return;
        }
        progress.setVisibility(View.GONE);
        emptyView.setText(error.getCode() == -1 ? getString(R.string.err_text) : error.getMessage());
        emptyView.setVisibility(View.VISIBLE);
    }

    /** Shows what has loaded: the list, or the empty view when there is nothing. */
    public void aA() {
        if (progress == null) {
            return;
        }
        progress.setVisibility(View.GONE);
        emptyView.setVisibility(aL.isEmpty() ? View.VISIBLE : View.GONE);
        if (emptyText != 0) {
            emptyView.setText(emptyText);
        }
    }

    /** Back to the top of the list. */
    public void aB() {
        aD.scrollToPosition(0);
    }

    /** The rows changed: the list draws them anew. */
    public void z_() {
        aC().notifyDataSetChanged();
    }

    @Override
    public void A_() {
        if (ba != null) {
            ba.dispose();
            ba = null;
        }
        super.A_();
    }
}
