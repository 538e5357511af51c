/*
 * Describes one short video with its author, cover and text, and its fields are read only through
 * getters. Unlike ShowingEty, getAuthor_avatar and getCover return the stored values unchanged, so
 * null or empty values reach callers as they are.
 */
package com.hn.travelyunnan.entity;

/**
 * 小视频数据模型
 */

public class VideoEty {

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
