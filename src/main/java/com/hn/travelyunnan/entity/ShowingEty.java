/*
 * Holds one shared photo or video post: its author, location, counts and text, plus an album, a
 * video or a route through the nested picture, video and route types. Only the like count and the
 * viewer's own like flag have setters, so these two are the only values that can be changed in
 * place, for example after a like or unlike. The cover and avatar getters replace a null or empty
 * value with a fixed placeholder image address, so callers always get a non-empty address.
 */
package com.hn.travelyunnan.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 晒图、晒视频数据模型
 */

public class ShowingEty {

    private String id;
    private String cover;
    private String text;
    private String share_url;
    /**
     * May be null. getAlbum returns this same array, so any change to its elements is seen by
     * every holder of this post.
     */
    private picture[] album;
    private video video;
    private route route;
    private int favour_count;
    private int comment_count;
    private String author_id;
    private String author_avatar;
    private String author_name;
    private String author_sex;
    private String author_age;
    private String address;
    private double longitude;
    private double latitude;
    private String create_date;
    /**
     * Only this flag and favour_count have setters, so a like toggle shown locally means setting
     * both.
     */
    private boolean is_favour_by_my;//我是否点赞

    public String getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getText() {
        return text;
    }

    public String getShare_url() {
        return share_url;
    }

    public picture[] getAlbum() {
        return album;
    }

    public route getRoute() {
        return route;
    }

    public video getVideo() {
        return video;
    }

    public int getFavour_count() {
        return favour_count;
    }

    public void setFavour_count(int favour_count) {
        this.favour_count = favour_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public String getAuthor_avatar() {
        // TextUtils.isEmpty is true for both null and "", so either one gives the placeholder. For
        // example, "" returns the placeholder, while "a.jpg" returns "a.jpg".
        if (TextUtils.isEmpty(author_avatar)){
            return "http://defaultImage";
        }
        return author_avatar;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getAuthor_sex() {
        return author_sex;
    }

    public String getAuthor_age() {
        return author_age;
    }

    public String getAddress() {
        return address;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getCreate_date() {
        return create_date;
    }


    public boolean isIs_favour_by_my() {
        return is_favour_by_my;
    }

    public void setIs_favour_by_my(boolean is_favour_by_my) {
        this.is_favour_by_my = is_favour_by_my;
    }

    /**
     * Only picture implements Serializable, so a picture[] can go through Java serialization but
     * the enclosing post and its video and route cannot.
     */
    public static class picture implements Serializable{
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class video {
        private String id;
        private String cover;
        private String url;

        public String getId() {
            return id;
        }

        public String getCover() {
            // Uses the same placeholder rule as the author avatar.
            if (TextUtils.isEmpty(cover)){
                return "http://defaultImage";
            }
            return cover;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class route {
        private String id;
        private String title;
        private String cover;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            if (TextUtils.isEmpty(cover)){
                return "http://defaultImage";
            }
            return cover;
        }
    }
}
