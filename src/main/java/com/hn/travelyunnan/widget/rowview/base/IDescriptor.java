/*
 * Factory contract: each descriptor creates the row view that will display it.
 */
package com.hn.travelyunnan.widget.rowview.base;

import android.content.Context;

public interface IDescriptor {
    BaseRowView getRowView(Context context);
}
