/*
 * arrange rebuilds everything from the segmenter on each data change. Three parallel lists hold
 * one entry per row (its type, its value and its section), and two more hold each section's first
 * row and title. The RecyclerView callbacks and the SectionIndexer methods only read these lists,
 * and onBindViewHolder wraps each row's layout params in GridSLM.a_2, marking headers and the
 * first row of the row's section.
 */
package com.dalsaza.lite.fragments.base;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.dalsaza.lite.ui.util.Segmenter;
import com.tonicartos.superslim.GridSLM;
import com.vk.core.util.Screen;

import java.util.ArrayList;
import java.util.List;

import me.grishka.appkit.views.UsableRecyclerView;

/**
 * The rows of a {@link SegmenterFragment}: for each section of its current segmenter a header
 * (when the section has a title), the items, and blank placeholders that fill the section's last
 * grid row. The rows are arranged anew whenever the data changes.
 */
public abstract class SegmenterFragment$SectionAdapter<T> extends UsableRecyclerView.a<RecyclerView.ViewHolder> implements SectionIndexer {
    /**
     * These values fill types and serve as view types; SegmenterFragment reads TYPE_HEADER to give
     * headers the full width.
     */
    static final int TYPE_HEADER = 0;
    static final int TYPE_ITEM = 1;
    static final int TYPE_PLACEHOLDER = 2;

    private final SegmenterFragment<T> fragment;
    private final List<Integer> types = new ArrayList<>();
    /** The title of a header row, the item of an item row. */
    private final List<Object> values = new ArrayList<>();
    /**
     * The section index of each row.
     */
    private final List<Integer> sectionOf = new ArrayList<>();
    /**
     * For each section, the row where it begins: its header, or its first item when it has no
     * title.
     */
    private final List<Integer> sectionStarts = new ArrayList<>();
    /**
     * One entry per section, null for a section without a title.
     */
    private final List<String> sectionTitles = new ArrayList<>();

    public SegmenterFragment$SectionAdapter(SegmenterFragment<T> fragment) {
        this.fragment = fragment;
        // Only onChanged, which notifyDataSetChanged triggers, rearranges the rows; before the
        // first such call the adapter has none.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                arrange();
            }
        });
    }

    /** Makes the holder of an item row. */
    public abstract RecyclerHolder<T> createHolder(ViewGroup parent);

    /** Makes the holder of a placeholder row. */
    public RecyclerView.ViewHolder createPlaceholder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    /** Binds an item row. */
    public void bindItem(RecyclerHolder<T> holder, GridSLM.a_2 params, int position) {
        // Called only for item rows, where getItem is not null.
        holder.bind(getItem(position));
    }

    /** Binds a placeholder row. */
    public void bindPlaceholder(RecyclerView.ViewHolder holder, GridSLM.a_2 params, int position) {
    }

    /** Gives an item row the fragment's number of columns. */
    public void setColumns(GridSLM.a_2 params) {
        params.numColumns = fragment.calculateColumnCount();
    }

    /** The item of an item row, else null. */
    public T getItem(int position) {
        return types.get(position) == TYPE_ITEM ? (T) values.get(position) : null;
    }

    private void arrange() {
        types.clear();
        values.clear();
        sectionOf.clear();
        sectionStarts.clear();
        sectionTitles.clear();
        Segmenter<T> segmenter = fragment.currentSegmenter();
        // Clamped to at least 1 so the modulo below never divides by zero.
        int columns = Math.max(1, fragment.calculateColumnCount());
        for (int section = 0; section < segmenter.getSectionCount(); section++) {
            String title = segmenter.getSectionTitle(section);
            List<T> items = segmenter.getSectionItems(section);
            // Recorded before the header is added, so the start points at the header.
            sectionStarts.add(types.size());
            sectionTitles.add(title);
            if (title != null) {
                add(TYPE_HEADER, title, section);
            }
            for (T item : items) {
                add(TYPE_ITEM, item, section);
            }
            // Placeholders that complete the last grid row: with 3 columns and 7 items, 7 % 3 = 1
            // and (3 − 1) % 3 = 2; with 6 items, (3 − 0) % 3 = 0, so none.
            int fill = (columns - items.size() % columns) % columns;
            for (int i = 0; i < fill; i++) {
                add(TYPE_PLACEHOLDER, null, section);
            }
        }
    }

    /**
     * Keeps the three per-row lists the same length, so one position indexes all of them.
     */
    private void add(int type, Object value, int section) {
        types.add(type);
        values.add(value);
        sectionOf.add(section);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return createHolder(parent);
        }
        if (viewType == TYPE_PLACEHOLDER) {
            return createPlaceholder(parent);
        }
        // Any other view type is a header.
        TextView header = new TextView(parent.getContext());
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        header.setTextColor(0xFF828282);
        header.setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(4));
        return new RecyclerView.ViewHolder(header) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewGroup.LayoutParams source = holder.itemView.getLayoutParams();
        // The holder's own params are kept when present; otherwise the row gets full width and
        // wrapped height.
        GridSLM.a_2 params = new GridSLM.a_2(source != null ? source : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        params.isHeader = types.get(position) == TYPE_HEADER;
        // Every row, header or not, names the first row of its section.
        params.firstPosition = sectionStarts.get(sectionOf.get(position));
        if (params.isHeader) {
            ((TextView) holder.itemView).setText((String) values.get(position));
        } else if (types.get(position) == TYPE_ITEM) {
            bindItem((RecyclerHolder<T>) holder, params, position);
        } else {
            bindPlaceholder(holder, params, position);
        }
        // Set after binding, so the wrapped params replace those the holder had.
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public Object[] getSections() {
        return sectionTitles.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        return sectionStarts.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Precondition: position is a current row index.
        return sectionOf.get(position);
    }
}
