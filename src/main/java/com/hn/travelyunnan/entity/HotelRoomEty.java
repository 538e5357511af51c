/*
 * Read-only hotel room record: name, score, price, size, window, wifi, occupancy, breakfast, a
 * video, other services, and arrays of tags and images. Most values are Strings, so no parsing
 * happens here. Breakfast alone is an int. Getters return stored arrays as-is, possibly null.
 */
package com.hn.travelyunnan.entity;

public class HotelRoomEty {

    private String id;
    private String name;
    /**
     * Score and price stay as text; callers that compare them numerically must parse them.
     */
    private String score;
    private String price;
    private String size;
    private String window;
    private String wifi;
    private String people;
    /**
     * The only numeric field in the room record.
     */
    private int breakfast;
    private String video;
    private String other_service;

    /**
     * Tag and image elements use the lowercase nested classes below, each an id plus one string.
     */
    private tag[] tag_array;
    private image[] image_array;

    public String getId() {
        return id;
    }

    public String getVideo() {
        return video;
    }


    public image[] getImage_array() {
        return image_array;
    }

    public String getName() {
        return name;
    }

    public tag[] getTag_array() {
        return tag_array;
    }

    public String getScore() {
        return score;
    }

    public String getPrice() {
        return price;
    }

    public String getSize() {
        return size;
    }

    public String getWindow() {
        return window;
    }

    public String getWifi() {
        return wifi;
    }

    public String getPeople() {
        return people;
    }

    public int getBreakfast() {
        return breakfast;
    }

    public String getOther_service() {
        return other_service;
    }

    public static class image {
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class tag {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }


}
