/*
 * Non-header home block: a Showing array, a Route array and one Banner, all typed by
 * HomeHeaderBlock's nested classes.
 */
package com.hn.travelyunnan.entity;

import com.hn.travelyunnan.widget.banner.Banner;

public class HomeNormalBlock {

    private HomeHeaderBlock.Showing[] share_array;
    private HomeHeaderBlock.Route[] route_array;
    /**
     * A single Banner, where HomeHeaderBlock holds an array of them.
     */
    private Banner banner_dict;

    public Banner getBanner_dict() {
        return banner_dict;
    }

    public HomeHeaderBlock.Route[] getRoute_array() {
        return route_array;
    }

    public HomeHeaderBlock.Showing[] getShare_array() {
        return share_array;
    }
}
