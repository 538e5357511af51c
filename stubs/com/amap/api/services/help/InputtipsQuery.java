/*
 * Stand-in for AMap's InputtipsQuery (AMap's search services can't be had here): the typed text and
 * the city, with whether the suggestions must lie in that city.
 */
package com.amap.api.services.help;

public class InputtipsQuery {

    final String keyword;
    final String city;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
