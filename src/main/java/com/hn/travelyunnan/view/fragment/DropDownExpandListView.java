/*
 * Two-level drop-down panel with a list of cities and a list of the selected city's districts.
 * Both lists use the shared ListAdapter and ListViewHolder, told apart by type 0 for cities and 1
 * for districts. Clicking a city swaps the district list and records its code in selectedCityCode.
 * Clicking a district writes that code into the district and reports it twice: its name goes to
 * the listener stored by onSelectChanged and the object goes to outListener. The district list
 * starts on the first city, so dataList must hold at least one city.
 */
package com.hn.travelyunnan.view.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.pulltorefresh.DividerItemDecoration;

/**
 * 二级列表
 */

public class DropDownExpandListView implements IDropDownView {

    private Context context;
    private View view;
    private LayoutInflater inflater;

    private RecyclerView mMainRecyclerView;
    private ListAdapter<FilterEty.city> mMainAdapter;
    private RecyclerView mSubRecyclerView;
    private ListAdapter<FilterEty.district> mSubAdapter;
    private FilterEty.city[] dataList;
    private OnSelectChangedListener<String> listener;
    private OnSelectChangedListener<FilterEty.district> outListener;

    /**
     * Code of the city whose districts are shown; it is stamped into each district the user picks.
     */
    private String selectedCityCode;

    DropDownExpandListView(Context context, FilterEty.city[] dataList, OnSelectChangedListener<FilterEty.district> outListener) {
        this.context = context;
        this.dataList = dataList;
        this.outListener = outListener;
        inflater = LayoutInflater.from(context);
        initializeView();
    }

    private void initializeView() {
        // Inflated with no parent, so the caller of getView is the one that attaches it.
        view = inflater.inflate(R.layout.drop_down_menu_expand_list, null);

        mMainAdapter = new ListAdapter<>(0);
        // size and dataList are set separately and must agree, since getItemCount reports size
        // while binding indexes dataList.
        mMainAdapter.setSize(dataList.length);
        mMainAdapter.setDataList(dataList);
        mMainRecyclerView = view.findViewById(R.id.mMainRecyclerView);
        mMainRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mMainRecyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.list_divider));
        mMainRecyclerView.setAdapter(mMainAdapter);
        mMainAdapter.notifyDataSetChanged();

        mSubAdapter = new ListAdapter<>(1);
        mSubAdapter.setSize(dataList[0].getDistrict().length);
        mSubAdapter.setDataList(dataList[0].getDistrict());
        mSubRecyclerView = view.findViewById(R.id.mSubRecyclerView);
        mSubRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mSubRecyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.list_divider));
        mSubRecyclerView.setAdapter(mSubAdapter);
        mSubAdapter.notifyDataSetChanged();

        selectedCityCode = dataList[0].getCity_code();
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Despite its name, this only stores the listener that later receives the chosen district's
     * name.
     */
    @Override
    public void onSelectChanged(OnSelectChangedListener<String> listener) {
        this.listener = listener;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener<FilterEty.district> listener) {
        this.outListener = listener;
    }

    /**
     * One adapter class serves both lists. type is passed to every holder it creates and decides
     * how items bind and react to clicks.
     */
    class ListAdapter<T> extends RecyclerView.Adapter<ListViewHolder> {

        T[] dataList;
        int size;
        int type;

        public ListAdapter(int type) {
            this.type = type;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setDataList(T[] dataList) {
            this.dataList = dataList;
        }

        @NonNull
        @Override
        public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Items use the platform simple_list_item_1 layout. It is inflated without a parent,
            // so the holder sets its own RecyclerView.LayoutParams to fill the width.
            return new ListViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, null), type);
        }

        @Override
        public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
            // The holder gets the adapter's current array on every bind, so after the district
            // array is swapped a recycled holder indexes the new data.
            holder.setDataList(dataList);
            holder.onBindViewHolder(position);
        }

        @Override
        public int getItemCount() {
            return size;
        }
    }

    class ListViewHolder<T> extends BaseViewHolder implements View.OnClickListener {

        T[] dataList;
        int type;
        TextView mTextView;

        ListViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            itemView.setOnClickListener(this);
            mTextView = itemView.findViewById(android.R.id.text1);
        }

        public void setDataList(T[] dataList) {
            this.dataList = dataList;
        }

        @Override
        public void onBindViewHolder(int position) {
            if (type == 0) {
                FilterEty.city city = (FilterEty.city) dataList[position];
                mTextView.setText(city.getCity());
            } else {
                FilterEty.district district = (FilterEty.district) dataList[position];
                mTextView.setText(district.getDistrict());
            }
        }

        @Override
        public void onClick(View v) {
            if (type == 0) {
                FilterEty.city city = (FilterEty.city) dataList[getAdapterPosition()];
                mSubAdapter.setSize(city.getDistrict().length);
                mSubAdapter.setDataList(city.getDistrict());
                mSubAdapter.notifyDataSetChanged();
                selectedCityCode = city.getCity_code();
            } else {
                FilterEty.district district = (FilterEty.district) dataList[getAdapterPosition()];
                // The district entity itself is changed, so it carries the city code into
                // outListener's handler.
                district.setCity_code(selectedCityCode);
                // Both listeners are called without null checks, so they must be set before any
                // district can be clicked.
                listener.onSelectChanged(district.getDistrict());
                outListener.onSelectChanged(district);//返回筛选条件
            }
        }
    }
}
