/*
 * Stand-in for AMap's RideRouteResult (AMap's route servers can't be had here): only named by
 * RouteSearch's listener; the app plans no ride route, so none is made.
 */
package com.amap.api.services.route;

public class RideRouteResult {

    private RideRouteResult() {
    }
}
