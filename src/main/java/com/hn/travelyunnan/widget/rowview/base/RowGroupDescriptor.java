/*
 * Data for one row group: an optional header label, the ordered row descriptors, and a divider
 * drawable resource id that defaults to the list row divider.
 */
package com.hn.travelyunnan.widget.rowview.base;

import com.hn.travelyunnan.R;

import java.util.ArrayList;

public class RowGroupDescriptor {
    public String label;
    public ArrayList<BaseRowDescriptor> rowDescriptors;

    public int divider = R.drawable.list_divider_row;

    public RowGroupDescriptor(String label, ArrayList<BaseRowDescriptor> rowDescriptors) {
        this.label = label;
        this.rowDescriptors = rowDescriptors;
    }

    /**
     * Leaves label null, so RowGroup draws no header.
     */
    public RowGroupDescriptor(ArrayList<BaseRowDescriptor> rowDescriptors) {
        this.rowDescriptors = rowDescriptors;
    }

    public RowGroupDescriptor(String label, ArrayList<BaseRowDescriptor> rowDescriptors, int divider) {
        this.label = label;
        this.rowDescriptors = rowDescriptors;
        this.divider = divider;
    }

}
