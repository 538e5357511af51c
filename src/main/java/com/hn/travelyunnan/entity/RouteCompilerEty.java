/*
 * Two-level model of a route being edited: one route_dict for the route's own fields, and an array
 * of route_node entries, each able to carry related StoreEty sellers. Every scalar field is a
 * String, so values pass between the form and JSON without number conversion.
 */
package com.hn.travelyunnan.entity;

/**
 * 编辑中的路线：route_dict 为路线信息，route_node_array 为各地点（第 0 个是出发地，第 1 个是途径地）。
 * 读取时由 Gson 从 route_data 解析，保存时再用 Gson 转成 JSON 提交；新建的路线和节点 id 为 "0"。
 */
public class RouteCompilerEty {
    /**
     * Gson maps JSON keys to field names by default, so these field names must stay as they are
     * for parsing and serialising to keep working.
     */
    private route_dict route_dict;
    /**
     * This stays null when the parsed data has no node array, so code reading index 0 or 1 must
     * check for null and the length first.
     */
    private route_node[] route_node_array;

    public route_dict getRoute_dict() {
        return route_dict;
    }

    public void setRoute_dict(route_dict route_dict) {
        this.route_dict = route_dict;
    }

    public route_node[] getRoute_node_array() {
        return route_node_array;
    }

    public void setRoute_node_array(route_node[] route_node_array) {
        this.route_node_array = route_node_array;
    }

    /**
     * 路线信息；trip_mode 是所选出行方式 id 的字符串形式。
     */
    public static class route_dict {
        /**
         * id has a setter and no getter, so it is read back only when the object is turned into
         * JSON.
         */
        private String id;
        private String title;
        /**
         * cost and player_count are text, not numbers, so no range or format is enforced here.
         */
        private String cost;
        private String player_count;
        /**
         * Example: choosing the OptionEty with id 3 stores "3" here.
         */
        private String trip_mode;

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public String getPlayer_count() {
            return player_count;
        }

        public void setPlayer_count(String player_count) {
            this.player_count = player_count;
        }

        public String getTrip_mode() {
            return trip_mode;
        }

        public void setTrip_mode(String trip_mode) {
            this.trip_mode = trip_mode;
        }
    }

    /**
     * 路线中的一个地点；经纬度以字符串保存，describe 为 HTML 内容。
     */
    public static class route_node {
        private String id;
        private String address;
        private String date;
        private String describe;
        private String latitude;
        private String longitude;
        /**
         * Gson serialises the nested StoreEty objects field by field, so their checked flag is
         * sent with them.
         */
        private StoreEty[] relate_seller_array;

        /**
         * As in route_dict, the node id is write-only here and leaves the object only through JSON
         * serialisation.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public StoreEty[] getRelate_seller_array() {
            return relate_seller_array;
        }

        public void setRelate_seller_array(StoreEty[] relate_seller_array) {
            this.relate_seller_array = relate_seller_array;
        }
    }
}
