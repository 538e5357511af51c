/*
 * Describes one local specialty product with its price, sales, score and tags. Its fields are
 * package-private and read through getters, and getCover substitutes a placeholder address when
 * the cover is null or empty.
 */
package com.hn.travelyunnan.entity;

import android.text.TextUtils;

/**
 * 特产数据模型
 */
public class SpecialFoodEty {
    String id;
    String cover;
    String name;
    /**
     * Price is a whole int, while sales_volume and score stay strings.
     */
    int price;
    String describe;
    String sales_volume;
    String score;
    Tag[] tag_array;


    public String getCover() {
        if (TextUtils.isEmpty(cover)){
            return "http://defaultImage";
        }
        return cover;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getId() {
        return id;
    }

    public String getDescribe() {
        return describe;
    }

    public String getSales_volume() {
        return sales_volume;
    }

    public String getScore() {
        return score;
    }

    public Tag[] getTag_array() {
        return tag_array;
    }

    /**
     * Tag is a non-static inner class, so each Tag belongs to an enclosing SpecialFoodEty
     * instance.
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
