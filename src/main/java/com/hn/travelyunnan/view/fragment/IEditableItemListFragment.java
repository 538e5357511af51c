/*
 * Declares a fragment provider that takes an onCompiling on/off flag and accepts an
 * OnCompletedListener.
 */
package com.hn.travelyunnan.view.fragment;

import com.hn.travelyunnan.core.BaseFragment;

public interface IEditableItemListFragment {

    BaseFragment getFragment();

    void onCompiling(boolean compiling);

    void setOnCompleteListener(OnCompletedListener completedListener);

}
