/*
 * Read-only seller record: cover, price, rating, tags, address, brands, introduction, opening
 * hours, distance, coordinates and a phone number. Only getCover substitutes a fixed fallback
 * string for null or empty values. Tag is a non-static inner class, so each tag belongs to a
 * SellerEty instance.
 */
package com.hn.travelyunnan.entity;

import android.text.TextUtils;

public class SellerEty {
    String id;
    String cover;
    String average_price;
    /**
     * Rating is a float; the price and distance fields are text.
     */
    float evaluate;
    Tag[] tag_array;
    String address;
    String brands;
    String introduce;
    /**
     * Opening and closing times are plain strings; nothing here checks their format or order.
     */
    String start_time;
    String end_time;
    String distance;
    /**
     * Coordinates use double precision.
     */
    double longitude;
    double latitude;
    String phone_num;

    public String getId() {
        return id;
    }

    public String getBrands() {
        return brands;
    }

    public String getCover() {
        return TextUtils.isEmpty(cover) ? "http://defaultImage" : cover;
    }

    public String getAverage_price() {
        return average_price;
    }

    public float getEvaluate() {
        return evaluate;
    }

    public Tag[] getTag_array() {
        return tag_array;
    }

    public String getAddress() {
        return address;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDistance() {
        return distance;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * The getter name differs from the field name; it returns phone_num.
     */
    public String getPhone_number() {
        return phone_num;
    }

    /**
     * Non-static inner class holding an id and a name.
     */
    public class Tag {
        String id;
        String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
