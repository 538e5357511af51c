/*
 * Detail payload for one route: header data in RouteDict, an ordered array of RouteNode stops, the
 * author as AuthorEty and an array of CommentEty. The top-level getters return the stored objects
 * as-is, so any of them may be null. RouteDict and RouteNode are non-static inner classes, so
 * their instances belong to an enclosing RouteDetailEty. Image getters in both substitute a fixed
 * fallback string when the stored value is null or empty.
 */
package com.hn.travelyunnan.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class RouteDetailEty {

    private RouteNode[] route_node_array;
    private RouteDict route_dict;
    private AuthorEty author_dict;
    private CommentEty[] comment_array;


    /**
     * Getter names here mix camelCase and field-style names; each returns the matching field
     * as-is.
     */
    public RouteDict getRouteDict() {
        return route_dict;
    }

    public RouteNode[] getRoute_node_array() {
        return route_node_array;
    }

    public AuthorEty getAuthorDict() {
        return author_dict;
    }

    public CommentEty[] getComment_array() {
        return comment_array;
    }


    /**
     * Route header: text, counts, the current user's favour and collect flags, trip facts and a
     * route path.
     */
    public class RouteDict {
        String id;
        String title;
        String avatar;
        String describe;
        String create_date;
        /**
         * view_count is text, while the favour, share, comment and collect counts below are ints.
         */
        String view_count;
        String share_url;
        int favour_count;
        int share_count;
        int comment_count;
        int collect_count;
        /**
         * Flags for whether the current user has favoured or collected this route, exposed through
         * isIs_favour_by_my and isIs_collect_by_my.
         */
        boolean is_favour_by_my;
        boolean is_collect_by_my;
        /**
         * Trip facts such as days, players, start time, price, midway city and mode are all kept
         * as text.
         */
        String travel_days;
        String player_count;
        String starting_time;
        String average_price;
        String midway_city;
        String trip_mode;
        String cover;
        /**
         * A two-dimensional float array returned as-is; the getter gives callers the same array,
         * so changes to it show through here.
         */
        float[][] route_path;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAvatar() {
            return TextUtils.isEmpty(avatar) ? "http://defaultImage" : avatar;
        }

        public String getDescribe() {
            return describe;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getView_count() {
            return view_count;
        }

        public String getShare_url() {
            return share_url;
        }

        public int getFavour_count() {
            return favour_count;
        }

        public int getShare_count() {
            return share_count;
        }

        public int getCollect_count() {
            return collect_count;
        }

        public int getComment_count() {
            return comment_count;
        }

        public String getStarting_time() {
            return starting_time;
        }

        public String getPlayer_count() {
            return player_count;
        }

        public String getTravel_days() {
            return travel_days;
        }

        public String getMidway_city() {
            return midway_city;
        }

        public float[][] getRoute_path() {
            return route_path;
        }

        public boolean isIs_collect_by_my() {
            return is_collect_by_my;
        }

        public boolean isIs_favour_by_my() {
            return is_favour_by_my;
        }

        public String getCover() {
            // Null or empty covers return a fixed fallback string, as in getAvatar.
            return TextUtils.isEmpty(cover) ? "http://defaultImagel" : cover;
        }

        public String getAverage_price() {
            return average_price;
        }

        public String getTrip_mode() {
            return trip_mode;
        }
    }

    /**
     * One stop on the route, marked Serializable; it holds name, description, address, cover,
     * coordinates, a creation date and related sellers.
     */
    public class RouteNode implements Serializable {

        String id;
        String name;
        String describe;
        String address;
        String cover;
        /**
         * Coordinates are float here, while SellerEty uses double.
         */
        float longitude;
        float latitude;
        String create_date;
        /**
         * Related sellers as StoreEty elements, returned as-is and possibly null.
         */
        StoreEty[] relate_seller_array;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescribe() {
            return describe;
        }

        public String getAddress() {
            return address;
        }

        public String getCover() {
            return TextUtils.isEmpty(cover) ? "http://defaultImage" : cover;
        }

        public float getLongitude() {
            return longitude;
        }

        public float getLatitude() {
            return latitude;
        }

        public String getCreate_date() {
            return create_date;
        }

        public StoreEty[] getRelate_seller_array() {
            return relate_seller_array;
        }
    }




}
