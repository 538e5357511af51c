/*
 * Callback through which BottomOptionDialog passes on the Option a user tapped.
 */
package com.hn.travelyunnan.widget.optiondialog;

public interface OnOptionSelectedListener {
    void onOptionSelected(Option data);
}
