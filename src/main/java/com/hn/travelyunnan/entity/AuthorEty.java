/*
 * Read-only author record: id, avatar, nickname, whether the current user follows them, and a
 * follower count kept as text. Only the count can be changed after creation.
 */
package com.hn.travelyunnan.entity;

import android.text.TextUtils;

public class AuthorEty {
    private String id;
    private String avatar;
    private String nick_name;
    private boolean has_my_following_you;

    private String followed_count;

    public String getId() {
        return id;
    }

    public String getAvatar() {
        // TextUtils.isEmpty treats null and "" alike, so both return a fixed fallback URL string
        // instead of the field.
        return TextUtils.isEmpty(avatar) ? "http://defaultImg" : avatar;
    }

    public String getNick_name() {
        return nick_name;
    }


    public void setFollowed_count(String followed_count) {
        this.followed_count = followed_count;
    }

    /**
     * Kept as a String, so no number parsing happens here.
     */
    public String getFollowed_count() {
        return followed_count;
    }


    public boolean isHas_my_following_you() {
        return has_my_following_you;
    }
}
