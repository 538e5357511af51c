/*
 * Adds two special rows to a subclass's data rows: an empty-state view type and a load-more
 * footer. getItemCount and getItemViewType derive both from two flags. onCreateViewHolder
 * dispatches on the returned type to the footer builder or the subclass factories, and binding is
 * handed to each holder's own onBindViewHolder. Subclasses supply getDataCount and the normal and
 * empty holders, and may override getDataViewType.
 */
package com.hn.travelyunnan.widget.pulltorefresh;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Adapter of PullToRefreshRecycler: getDataCount rows, all of them empty-view rows while
 * setEmptyViewHolderShown(true), plus one load-more footer row while more is loading.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Negative values leave 0 and above free for getDataViewType.
     */
    protected static final int VIEW_TYPE_EMPTY = -1;
    protected static final int VIEW_TYPE_LOAD_MORE_FOOTER = -2;

    private boolean isEmptyViewHolderShown;
    private boolean isLoadMoreFooterShown;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EMPTY) {
            return onCreateEmptyViewHolder(parent);
        }
        if (viewType == VIEW_TYPE_LOAD_MORE_FOOTER) {
            return onCreateLoadMoreFooterViewHolder(parent);
        }
        // This covers any other type, including 0 from the default getDataViewType.
        return onCreateNormalViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindViewHolder(position);
    }

    @Override
    public int getItemCount() {
        // Example: 10 data rows with the footer shown give 11 rows, with the footer at position
        // 10.
        return getDataCount() + (isLoadMoreFooterShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMoreFooter(position)) {
            return VIEW_TYPE_LOAD_MORE_FOOTER;
        }
        // While the empty state is on, every non-footer row uses the empty type, so getDataCount
        // sets how many empty rows appear.
        if (isEmptyViewHolderShown) {
            return VIEW_TYPE_EMPTY;
        }
        return getDataViewType(position);
    }

    public boolean isLoadMoreFooter(int position) {
        return isLoadMoreFooterShown && position == getItemCount() - 1;
    }

    public void setEmptyViewHolderShown(boolean isShown) {
        // This does not notify, so the change appears at the next notify call.
        this.isEmptyViewHolderShown = isShown;
    }

    /**
     * Adds or removes the footer row at the end of the list.
     */
    public void onLoadMoreStateChanged(boolean isShown) {
        // An unchanged state returns early without notifying, so a data change made alongside it
        // needs its own notify.
        if (isLoadMoreFooterShown == isShown) return;
        isLoadMoreFooterShown = isShown;
        // The whole list is refreshed: callers may change the data count just before this.
        notifyDataSetChanged();
    }

    protected BaseViewHolder onCreateLoadMoreFooterViewHolder(ViewGroup parent) {
        FrameLayout footer = new FrameLayout(parent.getContext());
        // MATCH_PARENT RecyclerView.LayoutParams make the footer span the list width, with the
        // spinner centred.
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new BaseViewHolder(footer) {
            // The footer has no data, so binding does nothing.
            @Override
            public void onBindViewHolder(int position) {
            }
        };
    }

    protected abstract BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType);

    protected abstract BaseViewHolder onCreateEmptyViewHolder(ViewGroup parent);

    protected abstract int getDataCount();

    protected int getDataViewType(int position) {
        return 0;
    }
}
