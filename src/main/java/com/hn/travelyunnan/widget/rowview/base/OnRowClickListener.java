/*
 * Callback that receives the integer action code of a clicked row.
 */
package com.hn.travelyunnan.widget.rowview.base;

public interface OnRowClickListener {
    void onRowClick(int action);
}
