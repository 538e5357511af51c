/*
 * Shows the fragment_match layout with lazy loading on, no presenter (null) and empty view and
 * data setup; getFragment returns this instance to the tab host.
 */
package com.hn.travelyunnan.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseFragment;
import com.hn.travelyunnan.core.ITabFragment;
import com.hn.travelyunnan.presenter.BasePresenter;

public class TabFragmentMatch extends BaseFragment implements ITabFragment {

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not applied.
        return inflater.inflate(R.layout.fragment_match, null);
    }

    @Override
    public boolean enableLazyLoad() {
        return true;
    }

    @Override
    protected void initializeView(View rootView) {

    }

    @Override
    protected void initializeData() {

    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }
}
