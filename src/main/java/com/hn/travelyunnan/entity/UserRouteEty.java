/*
 * Adds no members; the constructor only passes the route to CollectionEty.
 */
package com.hn.travelyunnan.entity;

/**
 * 用户路线列表的一行：包着一条 RouteEty，并带上编辑和勾选状态（沿用 CollectionEty）。
 */
public class UserRouteEty extends CollectionEty<RouteEty> {

    public UserRouteEty(RouteEty data) {
        super(data);
    }
}
