/*
 * Shows a grouped list of account settings rows in a RowContainer and opens a screen for the row
 * the user taps. The rows are built once in initializeView as a single group holding one "修改密码"
 * row. The activity itself is the click listener that maps row positions to target activities.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.widget.rowview.NormalRowDescriptor;
import com.hn.travelyunnan.widget.rowview.base.BaseRowDescriptor;
import com.hn.travelyunnan.widget.rowview.base.OnRowClickListener;
import com.hn.travelyunnan.widget.rowview.base.RowContainer;
import com.hn.travelyunnan.widget.rowview.base.RowGroupDescriptor;

import java.util.ArrayList;

public class UserAccountActivity extends BaseActivity implements OnRowClickListener {

    private RowContainer mRowContainer;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_user_account, R.string.title_user_account, Mode.MODE_BACK);
    }

    @Override
    protected void initializeView() {
        mRowContainer = findViewById(R.id.mRowContainer);

        // Rows are grouped. Each RowGroupDescriptor wraps a list of row descriptors, and the
        // container receives the list of groups.
        ArrayList<RowGroupDescriptor> groups = new ArrayList<>();

        ArrayList<BaseRowDescriptor> data = new ArrayList<>();
        data.add(new NormalRowDescriptor(-1, "修改密码", null, true, 0));
        groups.add(new RowGroupDescriptor(data));

        // Data and the listener are passed first, then the container is asked to refresh.
        mRowContainer.initializeData(groups, this);
        mRowContainer.notifyDataSetChanged();
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    @Override
    public void onRowClick(int position) {
        switch (position) {
            case 0:
                startActivity(new Intent(this, UserChangePwdActivity.class));
                break;
            case 1:
                startActivity(new Intent(this, UserChangePhoneActivity.class));
                break;
        }
    }

    @Override
    protected int getNavigationIcon() {
        return R.mipmap.ic_toolbar_back_blue;
    }
}
