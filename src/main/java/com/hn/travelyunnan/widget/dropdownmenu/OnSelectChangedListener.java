/*
 * Callback through which a panel passes its chosen value back to the menu.
 */
package com.hn.travelyunnan.widget.dropdownmenu;

/**
 * FileName: OnSelectChangedListener
 * Description: 下拉菜单更改选项的通知接口，内部类模式，实现由IDropDownView发出事件，DropdownMenuView响应事件
 */
public interface OnSelectChangedListener<T> {
    void onSelectChanged(T data);
}
