/*
 * Builds a white RecyclerView list for a drop-down menu that shows either filter options or sort
 * orders, chosen by the constructor used. Each constructor stores its array and outer listener,
 * sets dataType, then builds the view; the adapter and holders read the array for that mode. A row
 * click reports twice: first the shown text to the string listener set through onSelectChanged,
 * then the full option or order to the outer listener. Option rows show the name with its count in
 * parentheses, and order rows show the ordering text.
 */
package com.hn.travelyunnan.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.entity.FilterEty;
import com.hn.travelyunnan.widget.dropdownmenu.IDropDownView;
import com.hn.travelyunnan.widget.dropdownmenu.OnSelectChangedListener;
import com.hn.travelyunnan.widget.pulltorefresh.BaseListAdapter;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.pulltorefresh.DividerItemDecoration;

public class DropDownListView implements IDropDownView {

    private Context context;
    private OnSelectChangedListener<String> listener;
    private FilterEty.option[] options;
    private OnSelectChangedListener<FilterEty.option> outListener;
    private OnSelectChangedListener<FilterEty.order> outOrderListener;
    private BaseListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private FilterEty.order[] orders;
    // 1: options, 2: orders
    private int dataType;

    /**
     * Option mode: only options and outListener are set, so orders and outOrderListener stay null.
     */
    DropDownListView(Context context, FilterEty.option[] options, OnSelectChangedListener<FilterEty.option> listener) {
        this.context = context;
        this.options = options;
        this.outListener = listener;
        dataType = 1;
        initializeView();
    }

    /**
     * Order mode: only orders and outOrderListener are set, so options and outListener stay null.
     */
    DropDownListView(Context context, FilterEty.order[] orders, OnSelectChangedListener<FilterEty.order> listener) {
        this.context = context;
        this.orders = orders;
        this.outOrderListener = listener;
        dataType = 2;
        initializeView();
    }

    /**
     * Called last in each constructor, after dataType and the array are set, because the adapter
     * reads them to size the list. setHasFixedSize tells RecyclerView that item changes never
     * resize the list view itself.
     */
    private void initializeView() {
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.list_divider));
        mRecyclerView.setAdapter(mAdapter = new ListAdapter());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        // The same RecyclerView is returned on every call, since it is built once in the
        // constructor.
        return mRecyclerView;
    }

    @Override
    public void onSelectChanged(OnSelectChangedListener<String> listener) {
        // Stores the string listener that row clicks report the shown name or ordering to. A later
        // call replaces it. It must be set before the first click, because onClick calls it
        // without a check.
        this.listener = listener;
    }

    class ListViewHolder extends BaseViewHolder implements View.OnClickListener {

        ListViewHolder(View itemView) {
            super(itemView);
            // Inflating with a null parent gives the row no layout params, so full width and
            // wrapped height are set here for each row.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            // The cast holds because simple_list_item_1 inflates a single TextView. An option
            // named Hotels with count 12 shows as Hotels(12).
            if (dataType == 1)
                ((TextView) itemView).setText(options[position].getName() + "(" + options[position].getCount() + ")");
            else if (dataType == 2)
                ((TextView) itemView).setText(orders[position].getOrdering());
        }

        @Override
        public void onClick(View v) {
            if (dataType == 1) {
                // The string listener runs first and the outer one second, both with the item at
                // the holder's current adapter position.
                listener.onSelectChanged(options[getAdapterPosition()].getName());
                outListener.onSelectChanged(options[getAdapterPosition()]);
            } else if (dataType == 2) {
                listener.onSelectChanged(orders[getAdapterPosition()].getOrdering());
                outOrderListener.onSelectChanged(orders[getAdapterPosition()]);
            }
        }
    }

    class ListAdapter extends BaseListAdapter {

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            return new DropDownListView.ListViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null));
        }

        @Override
        protected int getDataCount() {
            // The row count is the length of the mode's array. The final return of 0 is reached
            // only when dataType is neither 1 nor 2.
            if (dataType == 1)
                return options.length;
            else if (dataType == 2)
                return orders.length;
            return 0;
        }

        @Override
        protected BaseViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
            return null;
        }
    }
}
