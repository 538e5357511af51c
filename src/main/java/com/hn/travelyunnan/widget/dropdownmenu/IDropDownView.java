/*
 * Panel contract: getView supplies content; onSelectChanged hands over the menu to notify of
 * choices.
 */
package com.hn.travelyunnan.widget.dropdownmenu;

import android.view.View;

/**
 * FileName: IDropDownView
 * Description: 下拉菜单视图接口，所有下拉菜单需要实现的接口，用以响应点击事件
 */
public interface IDropDownView {

    View getView();

    void onSelectChanged(OnSelectChangedListener<String> listener);
}
