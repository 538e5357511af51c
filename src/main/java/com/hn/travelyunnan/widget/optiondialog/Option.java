/*
 * Pairs an int id with a display name; both are set once in the constructor and only read through
 * getters.
 */
package com.hn.travelyunnan.widget.optiondialog;

/**
 * 一个选项：id 供选中后区分，name 为显示的文字。既可在代码里直接构造，也可由 Gson 从 tag_array 解析。
 */
public class Option {
    private int id;
    private String name;

    public Option(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
