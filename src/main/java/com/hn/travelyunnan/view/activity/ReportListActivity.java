/*
 * Shows the report reasons fetched by ReportPresenter as a single-choice list, followed by one
 * footer row with a free-text box. It submits the chosen reason for the id passed in the launching
 * Intent's "id" extra. The row count is the number of reasons plus one, and getItemType maps the
 * last position to the footer. Tapping a reason row records its position in mCheckedPosition and
 * its id in item_id. The toolbar's confirm menu then sends author_id, item_id and the footer text
 * to the presenter, and a successful report closes the screen.
 */
package com.hn.travelyunnan.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.core.BaseListActivity;
import com.hn.travelyunnan.entity.ReportItemEty;
import com.hn.travelyunnan.interfaces.view.IReportView;
import com.hn.travelyunnan.presenter.ReportPresenter;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.pulltorefresh.DividerItemDecoration;
import com.hn.travelyunnan.widget.toolbar.MyToolbar;
import com.hn.travelyunnan.widget.toolbar.ToolbarMenu;

import java.util.ArrayList;

public class ReportListActivity extends BaseListActivity<ReportItemEty, ReportPresenter> implements IReportView {
    private EditText mEditText;

    @Override
    protected void setUpToolbar(int titleRes, ToolbarMenu[] menus, BaseActivity.Mode mode) {
        // The passed title and menus are ignored. The toolbar always shows the report title and
        // one text menu, whose click reaches onMenuClick.
        super.setUpToolbar(R.string.title_report, new ToolbarMenu[]{new ToolbarMenu(0, -1, "确定")}, mode);
    }

    @Override
    protected ReportPresenter initializePresenter() {
        return new ReportPresenter(this);
    }

    private String author_id;
    private String item_id;

    @Override
    protected void initializeData() {
        // Pull-to-refresh and load-more are switched off. onRefresh ignores the page number and
        // fetches all options in one presenter call.
        mRecycler.enablePullToRefresh(false);
        mRecycler.enableLoadMore(false);
        mRecycler.setRefreshing();
        author_id = getIntent().getStringExtra("id");
    }

    @Override
    public void onMenuClick(MyToolbar.MenuView menuView, ToolbarMenu menu) {
        // -1 means no reason row has been tapped yet.
        if (mCheckedPosition== -1) {
            Toast.makeText(getApplicationContext(), "请选择一个举报项", Toast.LENGTH_SHORT).show();
            return;
        }

        // item_id is set only when a reason row is tapped, so it is set whenever mCheckedPosition
        // is no longer -1. The text box is null while the footer row was never laid out.
        mPresenter.report(author_id, item_id, mEditText == null ? "" : mEditText.getText().toString());
    }

    @Override
    public void onRefresh(int page) {
        mPresenter.getReportOptions();
    }

    @Override
    public void onDataListGetSuccess(ArrayList<ReportItemEty> dataList) {
        mDataList.addAll(dataList);
        // The +1 reserves the footer row, which getItemType places right after the last reason.
        setDataCount(dataList.size()+1);
        mRecycler.onRefreshCompleted();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataListGetFailed(com.hn.travelyunnan.interfaces.listener.Error error) {
        // On failure the count is 1 and the empty view is shown in place of the reasons.
        setDataCount(1);
        mRecycler.onRefreshCompleted();
        mAdapter.setEmptyViewHolderShown(true);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getApplicationContext(), R.drawable.list_divider_row);
    }

    @Override
    protected int getItemType(int position) {
        // The row just past the last reason is the footer. With 5 reasons, positions 0 to 4 are
        // type 0 and position 5 is type 1.
        if (position == mDataList.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new NormalViewHolder(getLayoutInflater().inflate(R.layout.list_item_report_option, null));
        }
        return new FooterViewHolder(getLayoutInflater().inflate(R.layout.list_item_report_edit, null));
    }

    @Override
    public void onReportSuccess() {
        Toast.makeText(getApplicationContext(), "举报成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onReportFailed(com.hn.travelyunnan.interfaces.listener.Error error) {
        // The screen stays open on failure, so the user can submit again.
        Toast.makeText(getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();
    }

    class NormalViewHolder extends BaseViewHolder implements View.OnClickListener {
        TextView mNameTv;
        RadioButton mRb;

        public NormalViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            mNameTv = itemView.findViewById(R.id.mItemNameTv);
            mRb = itemView.findViewById(R.id.mItemRb);
            // The radio button takes no taps itself, so every tap goes to the row listener, which
            // keeps the button state and mCheckedPosition in step.
            mRb.setClickable(false);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            mNameTv.setText(mDataList.get(position).getName());
            mRb.setChecked(false);
        }

        @Override
        public void onClick(View v) {
            if (mCheckedPosition == getAdapterPosition()) return;

            if (mCheckedPosition>=0) {
                // The cast holds because mCheckedPosition is only ever set from a reason row,
                // never from the footer. An off-screen row is rebound instead, and binding
                // unchecks it.
                NormalViewHolder vh = (NormalViewHolder) mRecycler.getRecyclerView().findViewHolderForLayoutPosition(mCheckedPosition);
                if (vh!=null) {
                    vh.mRb.setChecked(false);
                } else {
                    mAdapter.notifyItemChanged(mCheckedPosition);
                }
            }

            mRb.setChecked(true);
            mCheckedPosition = getAdapterPosition();
            // item_id is what onMenuClick sends as the chosen reason.
            item_id = mDataList.get(getAdapterPosition()).getId();
        }
    }

    class FooterViewHolder extends BaseViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            // The footer hands its text box to the activity, where onMenuClick reads the typed
            // text.
            mEditText = itemView.findViewById(R.id.mItemEditText);
        }

        @Override
        public void onBindViewHolder(int position) {

        }
    }

    /**
     * Position of the checked reason row, or -1 while none is checked.
     */
    private int mCheckedPosition = -1;

}
