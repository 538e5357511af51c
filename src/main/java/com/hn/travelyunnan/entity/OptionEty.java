/*
 * Read-only option. Because toString returns the title, views that render items with toString show
 * the title.
 */
package com.hn.travelyunnan.entity;

/**
 * 出行方式选项（trip_mode 的一项）；id 为整数，路线的 trip_mode 保存的就是它的字符串形式。
 */
public class OptionEty {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 选项列表显示的文字
     */
    @Override
    public String toString() {
        return title;
    }
}
