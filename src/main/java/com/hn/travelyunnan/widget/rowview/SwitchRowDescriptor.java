/*
 * Describes a row with a label and a switch whose checked changes go to the given listener. It
 * builds a SwitchRowView for display.
 */
package com.hn.travelyunnan.widget.rowview;

import android.content.Context;
import android.widget.CompoundButton;

import com.hn.travelyunnan.widget.rowview.base.BaseRowDescriptor;
import com.hn.travelyunnan.widget.rowview.base.BaseRowView;

public class SwitchRowDescriptor extends BaseRowDescriptor {

    public String label;
    public CompoundButton.OnCheckedChangeListener listener;

    public SwitchRowDescriptor(String label, CompoundButton.OnCheckedChangeListener listener) {
        // Action -1 is used because a switch row never reports row clicks; SwitchRowView ignores
        // the row click listener.
        super(-1);
        this.label = label;
        this.listener = listener;
    }

    @Override
    public BaseRowView getRowView(Context context) {
        // A new view is built on each call. Nothing is cached, so this descriptor has no update
        // path.
        return new SwitchRowView(context);
    }
}
