/*
 * Turns one StateList snapshot into the rows of a RecyclerView dialog list. Position 0 may hold a
 * header row: a requests counter when the filter is not REQUESTS and requestsCount is above zero,
 * or a requests info row when the filter is REQUESTS. The two headers never appear together
 * because they test opposite filter values. Dialog rows follow, then a filter switch row under the
 * UNREAD filter and a load-more row when loadVisible is set. getItemCount, getItemViewType,
 * getItemId and onBindViewHolder each derive the header offset the same way, so a change to the
 * row layout must be made in all of them.
 */
package com.vk.im.ui.components.dialogs_list.vc_impl;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.vk.im.engine.models.dialogs.Dialog;
import com.vk.im.engine.models.dialogs.DialogsFilter;
import com.vk.im.engine.models.messages.Msg;

/* package */ class Adapter extends RecyclerView.Adapter {
    /**
     * View type codes. Each value must differ from the others, and each also selects the fixed
     * item id that getItemId returns for a non-dialog row.
     */
    private static final int VIEW_TYPE_ITEM_DIALOG = 1;
    private static final int VIEW_TYPE_ITEM_LOAD_MORE = 10;
    private static final int VIEW_TYPE_ITEM_FILTER_SWITCH = 11;
    private static final int VIEW_TYPE_ITEM_REQUESTS_COUNT = 12;
    private static final int VIEW_TYPE_ITEM_REQUESTS_INFO = 13;

    /**
     * Created once and shared by every view holder made here. They read the callback field when an
     * event fires, so setCallback also takes effect for holders already on screen.
     */
    private final DialogForwarder dialogForwarder = new DialogForwarder();
    private final DialogClickListener dialogClickListener = new DialogClickListener();
    private final FilterSwitchListener filterSwitchListener = new FilterSwitchListener();
    private final RequestsClickListener requestsClickListener = new RequestsClickListener();

    /**
     * Source of all rows; while it is null the list reports zero items.
     */
    private @Nullable StateList stateList = null;
    /**
     * Handed unchanged to every dialog row on bind, and may be null.
     */
    private @Nullable StateComposing stateComposing = null;
    private @Nullable AdapterCallback callback = null;

    /**
     * With stable ids, RecyclerView matches rows across notifyDataSetChanged by id rather than by
     * position. getItemId must therefore give each row an id that is distinct and does not change.
     */
    public Adapter() {
        setHasStableIds(true);
    }

    /**
     * Returns the dialog id for dialog rows, and one of four fixed values just below or at
     * Integer.MAX_VALUE for header and footer rows. Throws if no list is set.
     */
    public long getItemId(int position) {
        if (stateList == null) {
            throw new IllegalStateException("Expecting stateList not to be null at this point");
        }

        int viewType = getItemViewType(position);
        boolean showRequestsCount = showRequestsCount();
        boolean isRequestsFilter = isRequestsFilter();

        final int dataPosition;
        // Either header kind shifts the dialogs down by one. For example, with requestsCount 3 and
        // a filter other than REQUESTS, position 1 maps to dialogs index 0.
        if (showRequestsCount) {
            dataPosition = position - 1;
        } else {
            dataPosition = isRequestsFilter ?
                    position - 1
                    : position;
        }

        switch (viewType) {
            case VIEW_TYPE_ITEM_LOAD_MORE:
                return Integer.MAX_VALUE;
            case VIEW_TYPE_ITEM_FILTER_SWITCH:
                return Integer.MAX_VALUE - 1;
            case VIEW_TYPE_ITEM_REQUESTS_COUNT:
                return Integer.MAX_VALUE - 2;
            case VIEW_TYPE_ITEM_REQUESTS_INFO:
                return Integer.MAX_VALUE - 3;
            case VIEW_TYPE_ITEM_DIALOG:
                // dataPosition is read only here. For a header row it would be -1, and for a
                // footer row it would be past the end of the list, so it must not be used before
                // the type is known.
                return stateList.dialogs.get(dataPosition).getId();
            default:
                throw new IllegalArgumentException("Unknown viewType: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only dialog rows and the requests counter carry data to bind; the info, load-more and
        // filter switch rows stay as they were created. stateList is non-null here, because
        // getItemViewType throws otherwise.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_ITEM_DIALOG:
                VhDialog vhDialog = (VhDialog) holder;
                int dataPosition;
                if (showRequestsCount()) {
                    dataPosition = position - 1;
                } else {
                    dataPosition = isRequestsFilter() ?
                            position - 1
                            : position;
                }
                Dialog dialog = stateList.dialogs.get(dataPosition);
                // Per-dialog extras are looked up in StateList by dialog id, not by position.
                Msg lastMsg = stateList.lastMsgs.get(dialog.getId());
                CharSequence text = stateList.texts.get(dialog.getId());
                boolean isTextClickable = stateList.clickableTexts.get(dialog.getId());
                boolean isTyping = stateList.typing.get(dialog.getId());
                vhDialog.bind(dialog, lastMsg, text, stateList.profiles, stateComposing, isTextClickable, isTyping);
                break;

            case VIEW_TYPE_ITEM_REQUESTS_COUNT:
                VhRequestsCount vhRequestsCount = (VhRequestsCount) holder;
                vhRequestsCount.bind(stateList.requestsCount);
                break;
        }
    }

    /**
     * Each setter signals a full data change, so every row is rebound even when only one field
     * changed.
     */
    public void setCallback(@Nullable AdapterCallback callback) {
        this.callback = callback;
        notifyDataSetChanged();
    }

    public void setStateComposing(@Nullable StateComposing stateComposing) {
        this.stateComposing = stateComposing;
        notifyDataSetChanged();
    }

    public void setStateList(@Nullable StateList stateList) {
        this.stateList = stateList;
        notifyDataSetChanged();
    }

    /**
     * The count is the number of dialogs plus one for each extra row that is enabled. At most one
     * requests header flag is true, and isRequestsFilter and isUnreadFilter are never both true,
     * so at most three extras are added. Example: 2 dialogs, the UNREAD filter, requestsCount 5
     * and loadVisible give 2 + 1 + 1 + 1 = 5.
     */
    @Override
    public int getItemCount() {
        int count = stateList == null
                ? 0
                : stateList.dialogs.size();

        if (showRequestsCount()) {
            count++;
        }

        if (isRequestsFilter()) {
            count++;
        }

        if (isUnreadFilter()) {
            count++;
        }

        if (isLoadVisible()) {
            count++;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Requires a non-null list. Otherwise this throws rather than return a type.
        if (stateList == null) {
            throw new IllegalStateException("Expecting stateList not to be null at this point");
        }
        boolean showRequestsCount = showRequestsCount();
        boolean isRequestsFilter = isRequestsFilter();

        // A header, when present, always occupies position 0.
        if (showRequestsCount && (position == 0)) {
            return VIEW_TYPE_ITEM_REQUESTS_COUNT;
        }
        if (isRequestsFilter && position == 0) {
            return VIEW_TYPE_ITEM_REQUESTS_INFO;
        }

        int dialogsCount = stateList.dialogs.size();
        int positionAdjusted;
        if ((showRequestsCount || isRequestsFilter)) {
            positionAdjusted = position - 1;
        } else {
            positionAdjusted = position;
        }

        // A positionAdjusted below the dialog count means a dialog row. A null entry is rejected
        // here instead of failing later in bind.
        if (positionAdjusted < dialogsCount) {
            Dialog dialog = stateList.dialogs.get(positionAdjusted);
            if (dialog == null) {
                throw new IllegalStateException("Dialog is null");
            }
            return VIEW_TYPE_ITEM_DIALOG;
        }

        // Past the dialogs only footer rows remain. When both footers are present, load-more is
        // last and the filter switch sits just before it. In the five-row example, 0 is the
        // counter, 1 and 2 are dialogs, 3 is the filter switch and 4 is load-more.
        int totalItemCount = getItemCount();
        boolean isLast = (position == (totalItemCount - 1));
        boolean isUnreadFilter = isUnreadFilter();

        if (isLoadVisible() && isUnreadFilter) {
            if (isLast) {
                return VIEW_TYPE_ITEM_LOAD_MORE;
            } else {
                return VIEW_TYPE_ITEM_FILTER_SWITCH;
            }
        } else if (isLoadVisible()) {
            return VIEW_TYPE_ITEM_LOAD_MORE;
        } else if (isUnreadFilter) {
            return VIEW_TYPE_ITEM_FILTER_SWITCH;
        }

        // Reached when no footer row applies to a position past the dialogs, for example a
        // position equal to getItemCount.
        throw new UnsupportedOperationException("Unable to detect item's viewType by position "
                + position + ". Total items count: " + totalItemCount);
    }

    /**
     * Dialog and requests counter holders receive the shared forwarders; the requests info and
     * load-more holders get no listener.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ITEM_DIALOG: {
                VhDialog vhDialog = VhDialog.create(parent);
                vhDialog.setDialogActionListener(dialogForwarder);
                vhDialog.setDialogClickListener(dialogClickListener);
                return vhDialog;
            }
            case VIEW_TYPE_ITEM_REQUESTS_COUNT: {
                VhRequestsCount viewHolder = VhRequestsCount.Companion.create(parent);
                viewHolder.setListener(requestsClickListener);
                return viewHolder;
            }
            case VIEW_TYPE_ITEM_REQUESTS_INFO: {
                return VhRequestsInfo.Companion.create(parent);
            }
            case VIEW_TYPE_ITEM_LOAD_MORE:
                return VhLoad.create(parent);
            case VIEW_TYPE_ITEM_FILTER_SWITCH: {
                final VhSwitchToFilterAll viewHolder = VhSwitchToFilterAll.Companion.create(parent);
                viewHolder.setListener(filterSwitchListener);
                return viewHolder;
            }
            default:
                throw new UnsupportedOperationException("Unknown view type: " + viewType);
        }
    }

    /**
     * The counter is hidden inside the REQUESTS filter, where the info header takes position 0
     * instead. It is also hidden when the count is zero or negative.
     */
    private boolean showRequestsCount() {
        return stateList != null
                && stateList.filter != DialogsFilter.REQUESTS
                && stateList.requestsCount > 0;
    }

    private boolean isRequestsFilter() {
        return stateList != null && stateList.filter == DialogsFilter.REQUESTS;
    }

    private boolean isUnreadFilter() {
        return stateList != null && (stateList.filter == DialogsFilter.UNREAD);
    }

    private boolean isLoadVisible() {
        return (stateList != null) && stateList.loadVisible;
    }

    /**
     * This and the other forwarders check callback on each event, so events that arrive while no
     * callback is set are dropped.
     */
    private class DialogForwarder implements VhDialog.DialogActionListener {
        @Override
        public void onDialogAction(Dialog dialog) {
            if (callback != null) {
                callback.onDialogAction(dialog);
            }
        }
    }

    private class DialogClickListener implements VhDialog.ClickListener {
        @Override
        public void onDialogClick(Dialog dialog) {
            if (callback != null) {
                callback.onDialogClick(dialog);
            }
        }
    }

    private class FilterSwitchListener implements VhSwitchToFilterAll.Listener {
        @Override
        public void onFilterAllClick() {
            if (callback != null) {
                callback.onFilterAllClick();
            }
        }
    }

    private class RequestsClickListener implements VhRequestsCount.Listener {
        @Override
        public void onRequestsClick() {
            if (callback != null) {
                callback.onRequestsClick();
            }
        }
    }
}
