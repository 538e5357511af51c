/*
 * Route summary for lists: title, cover, description, author, counts, reward, a state label and a
 * publish flag. The cover and author avatar getters replace null or empty values with a fixed
 * fallback string; every other getter returns its field unchanged.
 */
package com.hn.travelyunnan.entity;

import android.text.TextUtils;

public class RouteEty {
    private String id;
    private String title;
    private String cover;
    private String describe;
    private String author_avatar;
    private String author_name;
    /**
     * Counts and reward are text here, whereas RouteDict keeps its counts as ints.
     */
    private String comment_count;
    private String favour_count;
    private String reward;
    /**
     * A state label as text, returned unchanged by getState_mean.
     */
    private String state_mean;
    /**
     * Published flag, read through isIs_publish.
     */
    private boolean is_publish;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return TextUtils.isEmpty(cover) ? "http://defaultImg" : cover;
    }

    public String getDescribe() {
        return describe;
    }

    public String getAuthor_avatar() {
        return TextUtils.isEmpty(author_avatar) ? "http://defaultImg" : author_avatar;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getFavour_count() {
        return favour_count;
    }

    public String getReward() {
        return reward;
    }

    public String getState_mean() {
        return state_mean;
    }

    public boolean isIs_publish() {
        return is_publish;
    }
}
