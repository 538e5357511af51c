/*
 * Stand-in for AMap's WalkRouteResult (AMap's route servers can't be had here): only named by
 * RouteSearch's listener; the app plans no walk route, so none is made.
 */
package com.amap.api.services.route;

public class WalkRouteResult {

    private WalkRouteResult() {
    }
}
