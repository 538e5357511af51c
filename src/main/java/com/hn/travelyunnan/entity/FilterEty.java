/*
 * Groups the filter choices for a listing screen: two option lists (sort and characteristic), a
 * city list whose entries each hold districts, and a list of orderings. All arrays are read-only
 * here and are returned as-is, possibly null. The nested classes use lowercase names; the field
 * district inside city shares its name with the district class, which Java allows.
 */
package com.hn.travelyunnan.entity;

public class FilterEty {

    /**
     * Sort choices and characteristic choices share the option type: id, display name and a count.
     */
    private option[] sort_list;
    private option[] characteristic_list;
    /**
     * Each city entry carries its own district array, giving a two-level city and district list.
     */
    private city[] range_list;
    private order[] order_list;


    public option[] getSort_list() {
        return sort_list;
    }

    public option[] getCharacteristic_list() {
        return characteristic_list;
    }

    public city[] getRange_list() {
        return range_list;
    }

    public order[] getOrder_list() {
        return order_list;
    }

    public static class option {
        private String id;
        private String name;
        /**
         * Integer count attached to each choice.
         */
        private int count;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }

    public static class city {
        private String city;
        private String city_code;
        private district[] district;

        public String getCity_code() {
            return city_code;
        }

        public String getCity() {
            return city;
        }

        public district[] getDistrict() {
            return district;
        }
    }

    public static class district {
        private String district;
        private String district_code;
        private String city_code;
        private int count;

        public String getDistrict_code() {
            return district_code;
        }

        public String getDistrict() {
            return district;
        }

        public int getCount() {
            return count;
        }

        /**
         * The only setter in the file, so a district's city_code can be assigned after the object
         * exists.
         */
        public void setCity_code(String city_code) {
            this.city_code = city_code;
        }

        public String getCity_code() {
            return city_code;
        }
    }

    public static class order {
        /**
         * Each order entry holds a single ordering string.
         */
        private String ordering;

        public String getOrdering() {
            return ordering;
        }
    }
}
