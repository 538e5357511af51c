/*
 * Immutable holder for a list of Option choices and a minimum and maximum price as text.
 */
package com.hn.travelyunnan.entity;

import com.hn.travelyunnan.widget.optiondialog.Option;

import java.util.ArrayList;

public class HotelScaleEty {

    ArrayList<Option> options;
    String minimumPrice;
    String maximumPrice;

    /**
     * Stores the given list reference, so later changes to that list show through getOptions; the
     * prices are not checked against each other.
     */
    public HotelScaleEty(ArrayList<Option> options, String minimumPrice, String maximumPrice) {
        this.options = options;
        this.minimumPrice = minimumPrice;
        this.maximumPrice = maximumPrice;
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    public String getMinimumPrice() {
        return minimumPrice;
    }

    public String getMaximumPrice() {
        return maximumPrice;
    }
}
