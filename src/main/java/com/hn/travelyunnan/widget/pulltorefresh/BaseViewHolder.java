package com.hn.travelyunnan.widget.pulltorefresh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of BaseListAdapter; the adapter hands binding over to onBindViewHolder.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Receives the adapter position. The holder looks up its own row data by it.
     */
    public abstract void onBindViewHolder(int position);
}
