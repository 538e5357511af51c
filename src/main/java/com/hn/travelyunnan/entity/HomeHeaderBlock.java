/*
 * Home-page header payload. It holds a carousel of Banner items, an array of Showing entries, an
 * array of Route entries and one shared Video. HomeNormalBlock reuses the nested Showing and Route
 * types, so changing them affects both blocks. Getters return the stored arrays and objects as-is,
 * so any of them may be null.
 */
package com.hn.travelyunnan.entity;

import com.hn.travelyunnan.widget.banner.Banner;

public class HomeHeaderBlock {

    /**
     * Showing entries exposed by getShare_array.
     */
    private Showing[] share_array;
    /**
     * Carousel content reuses the Banner type from the banner widget package.
     */
    private Banner[] carousel_array;
    /**
     * A single video, unlike the other members, which are arrays.
     */
    private Video share_video;
    private Route[] route_array;

    public Banner[] getCarousel_array() {
        return carousel_array;
    }

    public Route[] getRoute_array() {
        return route_array;
    }

    public Showing[] getShare_array() {
        return share_array;
    }

    public Video getShare_video() {
        return share_video;
    }

    /**
     * Video post data: id, author id, name and avatar, a cover, text, and the video itself as a
     * string; read-only.
     */
    public static class Video {

        private String id;
        private String author_id;
        private String author_avatar;
        private String author_name;
        private String cover;
        private String text;
        private String video;

        public String getId() {
            return id;
        }

        public String getAuthor_id() {
            return author_id;
        }

        public String getAuthor_avatar() {
            return author_avatar;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public String getCover() {
            return cover;
        }

        public String getText() {
            return text;
        }

        public String getVideo() {
            return video;
        }
    }

    /**
     * Showing is the only nested type here with a constructor, so it can be created in code as
     * well as read.
     */
    public static class Showing {

        private String author_id;
        private String author_avatar;
        private String author_name;
        private String id;
        private String cover;

        /**
         * Parameter order differs from field order: id comes first, then author id, author avatar,
         * author name and cover.
         */
        public Showing(String id, String author_id, String author_avatar, String author_name, String cover) {
            this.id = id;
            this.author_id = author_id;
            this.author_avatar = author_avatar;
            this.author_name = author_name;
            this.cover = cover;
        }

        public String getId() {
            return id;
        }

        public String getAuthor_id() {
            return author_id;
        }

        public String getAuthor_avatar() {
            return author_avatar;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public String getCover() {
            return cover;
        }
    }

    /**
     * Route summary shown on the home page. It differs from RouteEty: it has title, describe and
     * tags, but no comment, favour or reward fields.
     */
    public static class Route {
        private String id;
        private String cover;
        private String author_avatar;
        private String author_name;
        private String title;
        private String describe;
        /**
         * Tags are kept as a single String rather than an array.
         */
        private String tags;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getAuthor_avatar() {
            return author_avatar;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public String getDescribe() {
            return describe;
        }

        public String getTags() {
            return tags;
        }
    }

}
