/*
 * Wraps any item with two flags, checked and editable, for selectable lists; both flags start
 * false.
 */
package com.hn.travelyunnan.entity;

public class CollectionEty<T> {

    private T data;
    private boolean isChecked;
    private boolean isEditable;

    /**
     * The wrapped item is fixed at construction; only the flags change afterwards.
     */
    public CollectionEty(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public boolean isEditable() {
        return isEditable;
    }
}
