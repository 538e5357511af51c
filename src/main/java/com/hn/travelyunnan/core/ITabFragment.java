/*
 * Lets a tab supply the fragment it displays.
 */
package com.hn.travelyunnan.core;

public interface ITabFragment {

    BaseFragment getFragment();
}
