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

        /** The offset of the first page to load when the list starts with items of its own. */
        public PaginationHelperBuilder setStartOffset(int startOffset) {
            this.startOffset = startOffset;
            return this;
        }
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

    public void setCanLoadMore(boolean canLoadMore) {
        setHasMore(canLoadMore);
    }

    /** Loads the first page anew, replacing the list. */
    public void reload() {
        reload(false);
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
