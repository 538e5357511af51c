/*
 * Mutable seller record. Id, name, address and coordinates have setters, while cover and
 * seller_type are only read.
 */
package com.hn.travelyunnan.entity;

import java.io.Serializable;

/**
 * 路线节点关联的商家；坐标与 RouteNode 一样是 float。
 * checked 只是选择列表中的勾选状态。Serializable，因为它随路线节点放进 Intent。
 */
public class StoreEty implements Serializable {
    private String id;
    private String name;
    private String cover;
    private String address;
    private String seller_type;
    /**
     * float keeps about seven significant digits. Near a longitude of 100 the steps are about
     * 0.000008, so roughly five decimal places survive.
     */
    private float longitude;
    private float latitude;
    /**
     * checked is not transient, so both Java serialisation and Gson carry it along with the data.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSeller_type() {
        return seller_type;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
