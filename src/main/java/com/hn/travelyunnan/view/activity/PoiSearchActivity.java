/*
 * Lets the user type a place name, fetches AMap input tips asynchronously for each non-empty edit,
 * and lets them pick one tip to send back to the calling screen. afterTextChanged starts an
 * Inputtips request with this activity as listener, and onGetInputtips filters the tips into
 * mDataList and refreshes the RecyclerView. mDataList and mCheckedPosition are shared by the
 * adapter, the row holders and the confirm handler. Rows move the check indicator and record their
 * position, and the confirm button returns the tip at that position with result code 10003 under
 * the key "poi".
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.pulltorefresh.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher, Inputtips.InputtipsListener {
    private View mClearBtn;
    private View mProgressBar;
    private RecyclerView mRecycler;

    private PoiListAdapter mAdapter;
    /**
     * Holds only tips that have a POI id and a point. It is rebuilt on each successful tips
     * response and is indexed by mCheckedPosition.
     */
    private ArrayList<Tip> mDataList = new ArrayList<>();

    private EditText mSearchEt;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_poi_search, -1, BaseActivity.Mode.MODE_NO_TOOLBAR);
    }

    @Override
    protected void initializeView() {
        mSearchEt = findViewById(R.id.mSearchEt);
        mSearchEt.addTextChangedListener(this);

        mClearBtn = findViewById(R.id.mEditTextClearBtn);
        // Hidden at first. onGetInputtips shows it when a response arrives, and afterTextChanged
        // hides it again while a request runs.
        mClearBtn.setVisibility(View.GONE);
        mClearBtn.setOnClickListener(this);

        mProgressBar = findViewById(R.id.mProgressBar);
        mProgressBar.setVisibility(View.GONE);

        mRecycler = findViewById(R.id.mRecyclerView);
        mRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecycler.addItemDecoration(new DividerItemDecoration(getApplicationContext(), R.drawable.list_divider));
        mRecycler.setAdapter(mAdapter = new PoiListAdapter());

        findViewById(R.id.mBackBtn).setOnClickListener(this);
        findViewById(R.id.mConfirmBtn).setOnClickListener(this);
    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    @Override
    protected void initializeData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mEditTextClearBtn:
                // Setting empty text fires afterTextChanged, which returns at once on empty input,
                // so no query is sent and the current list stays on screen.
                mSearchEt.setText(null);
                mClearBtn.setVisibility(View.GONE);
                break;

            case R.id.mBackBtn:
                finish();
                break;

            case R.id.mConfirmBtn:
                // mCheckedPosition stays -1 until a row is tapped, and it is reset to -1 whenever
                // a successful tip list arrives, so the user must pick again after each search.
                if (mCheckedPosition<0) {
                    Toast.makeText(getApplicationContext(), "请选择一个地址", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // Tip is Parcelable, so the chosen entry travels whole in the result Intent, and
                // the caller reads it back under the key "poi".
                bundle.putParcelable("poi", mDataList.get(mCheckedPosition));
                data.putExtras(bundle);
                setResult(10003, data);
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each non-empty edit starts its own request and nothing cancels earlier ones, so every
        // response that comes back is applied by onGetInputtips.
        if (TextUtils.isEmpty(s)) return;

        mClearBtn.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        InputtipsQuery inputtipsQuery = new InputtipsQuery(s.toString(), "");
        inputtipsQuery.setCityLimit(false);//不限制在当前城市
        Inputtips inputTips = new Inputtips(this, inputtipsQuery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        mClearBtn.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

        // Only result code 1000 rebuilds the list. Any other code leaves the previous tips and
        // selection as they were, though the spinner is still hidden and the adapter is still
        // refreshed.
        if (rCode == 1000) {
            mDataList.clear();
            mCheckedPosition = -1;
            for (Tip tip : tipList) {
                // Tips without a POI id or a coordinate are dropped, so every row the user can
                // confirm has both. For example, 10 tips of which 3 lack a point give 7 rows.
                if (TextUtils.isEmpty(tip.getPoiID()) || tip.getPoint()==null) {
                    continue;
                }
                mDataList.add(tip);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Row for one tip. Clicking it moves the single checked indicator to this row and records the
     * row's position in mCheckedPosition.
     */
    private class PoiItemViewHolder extends BaseViewHolder implements View.OnClickListener {
        TextView mNameTv, mLocationTv;
        ImageView mIndicatorIv;

        public PoiItemViewHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.mItemPoiNameTv);
            mLocationTv = itemView.findViewById(R.id.mItemPoiLocationTv);
            mIndicatorIv = itemView.findViewById(R.id.mItemPoiIndicatorIv);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            mNameTv.setText(mDataList.get(position).getName());
            mLocationTv.setText(mDataList.get(position).getDistrict());
            // Every bind shows the indicator cleared. The checked image is set only by the click
            // handler, on the holder that was tapped.
            mIndicatorIv.setImageResource(R.color.transparent);
        }

        @Override
        public void onClick(View v) {
            // Tapping the row that is already checked changes nothing.
            if (mCheckedPosition == getAdapterPosition()) return;

            if (mCheckedPosition>=0) {
                // If the previously checked row is on screen, its indicator is cleared directly.
                // If it has scrolled off, notifyItemChanged makes it rebind, and binding clears
                // the indicator.
                PoiItemViewHolder vh = (PoiItemViewHolder) mRecycler.findViewHolderForLayoutPosition(mCheckedPosition);
                if (vh!=null) {
                    vh.mIndicatorIv.setImageResource(R.color.transparent);
                } else {
                    mAdapter.notifyItemChanged(mCheckedPosition);
                }
            }

            mIndicatorIv.setImageResource(R.mipmap.ic_cb_checked_yellow);
            mCheckedPosition = getAdapterPosition();
        }
    }

    /**
     * Index into mDataList of the checked tip, or -1 when none is checked. It is shared by the row
     * holders and the confirm button.
     */
    private int mCheckedPosition = -1;

    private class PoiListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses the same PoiItemViewHolder type, so viewType is not consulted.
            return new PoiItemViewHolder(getLayoutInflater().inflate(R.layout.list_item_poi, null));
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            holder.onBindViewHolder(position);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

}
