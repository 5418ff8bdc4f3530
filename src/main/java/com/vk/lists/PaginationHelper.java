package com.vk.lists;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Loads a list page by page from its data source: the first page on bind (or on a refresh), the
 * next one when the list is scrolled within preloadCount rows of its end while more remain. The
 * source subscribes to each load itself and tells the helper the next offset and whether more
 * remain.
 */
public class PaginationHelper {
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

    public static class PaginationHelperBuilder {
        final PaginationDataSource<?> dataSource;
        int pageSize = 20;
        int preloadCount = 5;
        boolean reloadOnBind = true;
        int startOffset;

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
    }

    /** A helper whose pages are addressed by a token of the previous page. */
    public static <T> PaginationHelperBuilder createWithProvider(PagedDataProvider<T> provider) {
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
                provider.onNewData(observable, replace, helper);
            }
        });
    }

    /** A helper whose pages are addressed by the offset of their first item. */
    public static PaginationHelperBuilder createWithOffset(PaginationDataSource<?> dataSource) {
        return new PaginationHelperBuilder(dataSource);
    }

    private final PaginationDataSource<Object> dataSource;
    private final int pageSize;
    private final int preloadCount;
    private final boolean reloadOnBind;
    private final PublishSubject<Boolean> released = PublishSubject.create();
    private RecyclerPaginatedView view;
    private int offset;
    private int totalCount;
    private boolean hasMore = true;
    private boolean loading;
    private String nextFrom;

    @SuppressWarnings("unchecked")
    PaginationHelper(PaginationHelperBuilder builder) {
        dataSource = (PaginationDataSource<Object>) builder.dataSource;
        pageSize = builder.pageSize;
        preloadCount = builder.preloadCount;
        reloadOnBind = builder.reloadOnBind;
        offset = builder.startOffset;
    }

    void bind(RecyclerPaginatedView view) {
        this.view = view;
        view.setOnRefreshListener(() -> reload(true));
        view.setOnRetryListener(() -> {
            if (view.getRecyclerView().getAdapter().getItemCount() == 0) {
                reload(false);
            } else {
                load(dataSource.loadNext(offset, this), false);
            }
        });
        view.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                loadNextIfNear();
            }
        });
        if (reloadOnBind) {
            reload(false);
        } else {
            loadNextIfNear();
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** The size of the whole list, as the source last gave it. */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /** A page came: the token of the next one, and whether there is one. */
    public void onPageLoaded(String nextFrom, boolean hasMore) {
        this.nextFrom = nextFrom;
        this.hasMore = hasMore;
    }

    /** Loads the first page anew, replacing the list; a refresh is one the user asked for. */
    public void reload(boolean isRefresh) {
        offset = 0;
        load(dataSource.reload(this, isRefresh), true);
    }

    /** Unbinds from the view; loads under way no longer reach the source. */
    public void release() {
        released.onNext(true);
        view = null;
    }

    private void loadNextIfNear() {
        if (loading || !hasMore || view == null) {
            return;
        }
        RecyclerView list = view.getRecyclerView();
        int last = ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
        if (last >= list.getAdapter().getItemCount() - preloadCount) {
            load(dataSource.loadNext(offset, this), false);
        }
    }

    private void load(Observable<Object> observable, boolean replace) {
        loading = true;
        if (view != null) {
            view.showLoading();
        }
        dataSource.onNewData(observable.takeUntil(released).doFinally(() -> {
            loading = false;
            if (view != null) {
                view.hideLoading();
            }
        }), replace, this);
    }
}
