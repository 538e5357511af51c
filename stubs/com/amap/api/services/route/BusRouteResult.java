/*
 * Stand-in for AMap's BusRouteResult (AMap's route servers can't be had here): only named by
 * RouteSearch's listener; the app plans no bus route, so none is made.
 */
package com.amap.api.services.route;

public class BusRouteResult {

    private BusRouteResult() {
    }
}
