/*
 * Holds the single view a DropDownView expands. A subclass must call setContentView before the
 * holder reaches DropDownView.setContentView, which adds that view.
 */
package com.hn.travelyunnan.widget.item;

import android.view.View;

/**
 * DropDownView 展开部分的内容持有者：子类构造时用 setContentView 给出内容视图，
 * 再交给 DropDownView.setContentView；之后可用 DropDownView.getHolder 取回。
 */
public abstract class DropDownContentViewHolder {

    private View contentView;

    protected void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }
}
