/*
 * Holds the icon, label, description and arrow flag for one plain row, plus the click action. It
 * lazily creates a single NormalRowView and reuses it. update writes new values, copies them into
 * that view and redraws it.
 */
package com.hn.travelyunnan.widget.rowview;

import android.content.Context;

import com.hn.travelyunnan.widget.rowview.base.BaseRowDescriptor;
import com.hn.travelyunnan.widget.rowview.base.BaseRowView;

public class NormalRowDescriptor extends BaseRowDescriptor {
    /**
     * Cached view; it stays null until getRowView is first called.
     */
    private NormalRowView rowView;

    public int icon;
    public String label;
    public String desc;
    public boolean indicatorShown = true;

    public NormalRowDescriptor(int icon, String label, String desc, boolean indicatorShown, int action) {
        super(action);
        this.icon = icon;
        this.label = label;
        this.desc = desc;
        this.indicatorShown = indicatorShown;
    }

    /**
     * Requires getRowView to have been called first, because the new values are pushed into the
     * cached view. setUpData copies them, then notifyDataSetChanged redraws.
     */
    public void update(int icon, String label, String desc, boolean indicatorShown){
        this.icon = icon;
        this.label = label;
        this.desc = desc;
        this.indicatorShown = indicatorShown;
        this.rowView.setUpData(this);
        this.rowView.notifyDataSetChanged();
    }

    @Override
    public BaseRowView getRowView(Context context) {
        // Later calls return the same view and ignore the context passed in.
        if (rowView == null) {
            rowView = new NormalRowView(context);
        }
        return rowView;
    }
}
