/*
 * Keeps the paging state of one list and drives its loads. bind wires refresh, retry and scrolling
 * to the view and starts the first load. Every load goes through load, which sets loading, shows
 * the view's spinner, and hands the Observable to the source's onNewData. That method subscribes
 * and must update the offset or token and hasMore. loading clears when that stream ends, and
 * release ends every open stream through the released subject. createWithProvider adapts a
 * token-paged provider to the offset interface.
 */
package com.vk.lists;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.subjects.PublishSubject;

/**
 * Loads a list page by page from its data source: the first page on bind (or on a refresh), the
 * next one when the list is scrolled within preloadCount rows of its end while more remain. The
 * source subscribes to each load itself and tells the helper the next offset and whether more
 * remain.
 */
public class PaginationHelper {
    /**
     * An offset-paged source: loadNext and reload build the Observable, and onNewData subscribes
     * to it and updates the helper; replace is true for every reload.
     */
    public interface PaginationDataSource<T> {
        Observable<T> loadNext(int offset, PaginationHelper helper);

        Observable<T> reload(PaginationHelper helper, boolean isRefresh);

        void onNewData(Observable<T> observable, boolean replace, PaginationHelper helper);
    }

    /** A source whose pages are addressed by a token the previous page gave (onPageLoaded). */
    public interface PagedDataProvider<T> {
        Observable<T> loadFirstPage(PaginationHelper helper, boolean isRefresh);

        Observable<T> loadNextPage(String from, PaginationHelper helper);

        void onNewData(Observable<T> observable, boolean isRefresh, PaginationHelper helper);
    }

    /**
     * Collects the settings; the helper copies them in its constructor.
     */
    public static class PaginationHelperBuilder {
        final PaginationDataSource<?> dataSource;
        /**
         * Defaults: pages of 20, the next load starts 5 rows before the end, and the first page
         * loads on bind.
         */
        int pageSize = 20;
        int preloadCount = 5;
        boolean reloadOnBind = true;
        /**
         * Used only when reloadOnBind is false, because reload resets the offset to 0 and so
         * overwrites it.
         */
        int startOffset;
        PreloadCallback preloadCallback;
        DefaultErrorViewConfiguration errorConfiguration;
        Scheduler scheduler;

        PaginationHelperBuilder(PaginationDataSource<?> dataSource) {
            this.dataSource = dataSource;
        }

        public PaginationHelperBuilder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public PaginationHelperBuilder setPreloadCount(int preloadCount) {
            this.preloadCount = preloadCount;
            return this;
        }

        public PaginationHelperBuilder setReloadOnBind(boolean reloadOnBind) {
            this.reloadOnBind = reloadOnBind;
            return this;
        }

        /**
         * Whether a failed reload should empty the list; the source keeps the list, and this
         * helper never empties it, which is what false asks for.
         */
        public PaginationHelperBuilder setClearOnReloadError(boolean clearOnReloadError) {
            return this;
        }

        /** The offset of the first page to load when the list starts with items of its own. */
        public PaginationHelperBuilder setStartOffset(int startOffset) {
            this.startOffset = startOffset;
            return this;
        }

        /** Told of the rows up to preloadCount ahead of the last visible one. */
        public PaginationHelperBuilder setPreloadCallback(PreloadCallback preloadCallback) {
            this.preloadCallback = preloadCallback;
            return this;
        }

        /** How the view's error reads. */
        public PaginationHelperBuilder setErrorConfiguration(DefaultErrorViewConfiguration errorConfiguration) {
            this.errorConfiguration = errorConfiguration;
            return this;
        }

        /** The scheduler the source's pages are delivered on. */
        public PaginationHelperBuilder withSource(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }
    }

    /** A helper whose pages are addressed by a token of the previous page. */
    public static <T> PaginationHelperBuilder createWithProvider(PagedDataProvider<T> provider) {
        // The offset is ignored: the next page comes from the token that the last page stored
        // through onPageLoaded or setNextFrom.
        return new PaginationHelperBuilder(new PaginationDataSource<T>() {
            @Override
            public Observable<T> loadNext(int offset, PaginationHelper helper) {
                return provider.loadNextPage(helper.nextFrom, helper);
            }

            @Override
            public Observable<T> reload(PaginationHelper helper, boolean isRefresh) {
                return provider.loadFirstPage(helper, isRefresh);
            }

            @Override
            public void onNewData(Observable<T> observable, boolean replace, PaginationHelper helper) {
                // replace is passed on as the provider's isRefresh argument, so it is true for
                // every reload, refreshed or not, and false for next pages.
                provider.onNewData(observable, replace, helper);
            }
        });
    }

    /** A helper whose pages are addressed by the offset of their first item. */
    public static PaginationHelperBuilder createWithOffset(PaginationDataSource<?> dataSource) {
        return new PaginationHelperBuilder(dataSource);
    }

    /**
     * An unchecked cast: items pass through as Object, and only the source interprets them.
     */
    private final PaginationDataSource<Object> dataSource;
    private final int pageSize;
    private final int preloadCount;
    private final boolean reloadOnBind;
    private final PreloadCallback preloadCallback;
    private final DefaultErrorViewConfiguration errorConfiguration;
    private final Scheduler scheduler;
    /**
     * Highest row already passed to preloadCallback, so each row is preloaded at most once until a
     * reload resets it.
     */
    private int preloadedUpTo = -1;
    /**
     * Emits on release, and the takeUntil on every load ends that load's stream.
     */
    private final PublishSubject<Boolean> released = PublishSubject.create();
    private RecyclerPaginatedView view;
    private int offset;
    private int totalCount;
    private String nextFrom;
    private boolean hasMore = true;
    /**
     * True from the start of a load until its stream ends; next-page loads are skipped meanwhile.
     */
    private boolean loading;

    @SuppressWarnings("unchecked")
    PaginationHelper(PaginationHelperBuilder builder) {
        dataSource = (PaginationDataSource<Object>) builder.dataSource;
        pageSize = builder.pageSize;
        preloadCount = builder.preloadCount;
        reloadOnBind = builder.reloadOnBind;
        offset = builder.startOffset;
        preloadCallback = builder.preloadCallback;
        errorConfiguration = builder.errorConfiguration;
        scheduler = builder.scheduler;
    }

    void bind(RecyclerPaginatedView view) {
        this.view = view;
        // Without a configuration the view keeps its own.
        if (errorConfiguration != null) {
            view.setErrorConfiguration(errorConfiguration);
        }
        // Pull to refresh reloads the first page as a refresh.
        view.setOnRefreshListener(() -> reload(true));
        view.setOnRetryListener(() -> {
            // An empty list retries the first page; otherwise the next page at the current offset
            // is requested again.
            if (view.getRecyclerView().getAdapter().getItemCount() == 0) {
                reload(false);
            } else {
                load(dataSource.loadNext(offset, this), false);
            }
        });
        view.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll event checks both preloading and the next-page threshold.
                loadNextIfNear();
            }
        });
        if (reloadOnBind) {
            reload(false);
        } else {
            // Without a reload on bind an empty list still loads: the last visible position is -1,
            // and -1 >= 0 - 5 with the default count, so the page at startOffset is requested.
            loadNextIfNear();
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * The source calls this after each page so the next loadNext starts past it; the helper itself
     * only resets it to 0 on reload.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** Where the next page starts, for a source whose pages are addressed by a key the server gives. */
    public String getNextFrom() {
        return nextFrom;
    }

    public void setNextFrom(String nextFrom) {
        this.nextFrom = nextFrom;
    }

    /** The size of the whole list, as the source last gave it. */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * false stops loadNextIfNear from requesting more, and reload does not reset it, so the source
     * must set it again.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        setHasMore(canLoadMore);
    }

    /** Loads the first page anew, replacing the list. */
    public void reload() {
        reload(false);
    }

    /** A page came: the token of the next one, and whether there is one. */
    public void onPageLoaded(String nextFrom, boolean hasMore) {
        // Stored for the next loadNext of a token-paged source.
        this.nextFrom = nextFrom;
        this.hasMore = hasMore;
    }

    /** Loads the first page anew, replacing the list; a refresh is one the user asked for. */
    public void reload(boolean isRefresh) {
        // Reset first, so the new first page starts at offset 0 with no token and rows are
        // preloaded again.
        offset = 0;
        nextFrom = null;
        preloadedUpTo = -1;
        load(dataSource.reload(this, isRefresh), true);
    }

    /** Shows the view's error, whose retry loads the failed page again. */
    public void showError() {
        // Before bind or after release there is no view, and nothing happens.
        if (view != null) {
            view.showError();
        }
    }

    /** Unbinds from the view; loads under way no longer reach the source. */
    public void release() {
        // Emitted before the view is cleared, so each ending stream's doFinally can still hide the
        // loading indicator.
        released.onNext(true);
        view = null;
    }

    private void loadNextIfNear() {
        // Scroll events can still arrive after release; without a view nothing is done.
        if (view == null) {
            return;
        }
        RecyclerView list = view.getRecyclerView();
        // The layout manager must be a LinearLayoutManager, or the cast throws; -1 means no row is
        // visible.
        int last = ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
        // Preloads rows after the last visible one, up to preloadCount ahead, skipping rows
        // already preloaded. With last at 9, preloadCount 5 and preloadedUpTo 11, rows 12 to 14
        // are preloaded if the list has them. Without a callback or a visible row the loop does
        // not run.
        for (int i = Math.max(last + 1, preloadedUpTo + 1); preloadCallback != null && last >= 0 && i <= last + preloadCount && i < list.getAdapter().getItemCount(); i++) {
            preloadCallback.preload(i);
            preloadedUpTo = i;
        }
        // The preloading above runs even during a load or when no more pages remain; only the page
        // load is skipped.
        if (loading || !hasMore) {
            return;
        }
        // Loads when the last visible row is within preloadCount of the end: with 30 rows and a
        // count of 5, the load fires once row 25 is visible.
        if (last >= list.getAdapter().getItemCount() - preloadCount) {
            load(dataSource.loadNext(offset, this), false);
        }
    }

    private void load(Observable<Object> observable, boolean replace) {
        // Set before the source subscribes, so scroll events during the load do not start another
        // one.
        loading = true;
        if (view != null) {
            view.showLoading();
        }
        if (scheduler != null) {
            // Results, and the end of the stream, are then delivered on that scheduler.
            observable = observable.observeOn(scheduler);
        }
        // takeUntil cuts the stream on release, and doFinally clears loading on completion, error
        // or disposal so the next load can start; nothing loads until the source subscribes.
        dataSource.onNewData(observable.takeUntil(released).doFinally(() -> {
            loading = false;
            if (view != null) {
                view.hideLoading();
            }
        }), replace, this);
    }
}
