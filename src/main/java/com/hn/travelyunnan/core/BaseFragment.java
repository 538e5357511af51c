package com.hn.travelyunnan.core;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.hn.travelyunnan.presenter.BasePresenter;

/**
 * Fragment 基类：视图创建后依次调用 initializeView、initializePresenter、initializeData。
 * enableLazyLoad 返回 true 时，initializeData 推迟到页面对用户可见（ViewPager 选中）时才调用。
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {

    protected P mPresenter;
    /**
     * Set while a lazy fragment's view exists but its data has not been asked for yet.
     */
    private boolean isDataPending;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeView(view);
        mPresenter = initializePresenter();
        // Runs on every view creation, so a recreated view loads or waits again.
        if (enableLazyLoad() && !getUserVisibleHint()) {
            // A ViewPager calls setUserVisibleHint(true) later, and the data is loaded then.
            isDataPending = true;
        } else {
            initializeData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; then nothing is pending yet, and
        // onViewCreated loads instead because the hint is already true.
        if (isVisibleToUser && isDataPending) {
            isDataPending = false;
            initializeData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    protected abstract void initializeView(View rootView);

    /**
     * May return null for fragments without a presenter.
     */
    protected abstract P initializePresenter();

    protected abstract void initializeData();

    public boolean enableLazyLoad() {
        return false;
    }
}
