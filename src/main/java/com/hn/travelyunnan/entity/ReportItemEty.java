/*
 * Read-only report choice made of an id and a display name.
 */
package com.hn.travelyunnan.entity;

public class ReportItemEty {

    String id;
    String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
