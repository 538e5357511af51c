/*
 * Describes one toolbar menu entry: an id, an icon resource, a label and a text color, none
 * changeable after construction. MyToolbar shows the icon when it is positive, otherwise the
 * label.
 */
package com.hn.travelyunnan.widget.toolbar;

import android.graphics.Color;

public class ToolbarMenu {
    private int id;
    private int icon;
    private String label;
    private int textColor;

    public ToolbarMenu(int id, int icon, String label) {
        this.id = id;
        this.icon = icon;
        this.label = label;
        // Without an explicit color, labels get this fixed default.
        textColor = Color.parseColor("#ffcc00");
    }

    public ToolbarMenu(int id, int icon, String label, int color) {
        this.id = id;
        this.icon = icon;
        this.label = label;
        this.textColor = color;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public int getTextColor() {
        return textColor;
    }
}
