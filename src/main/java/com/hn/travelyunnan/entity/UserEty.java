/*
 * Holds a user's profile: avatar, nickname, personal details, follow counts kept as strings,
 * whether the current user follows them, and a separate customer id and age. Every field has a
 * getter and a setter, so the same object can be filled and then edited in place. getAvatar does
 * not always return what was stored: after setAvatar("") or setAvatar(null), getAvatar() returns
 * the placeholder address instead.
 */
package com.hn.travelyunnan.entity;

import android.text.TextUtils;

/**
 * 用户数据模型
 */

public class UserEty {

    String avatar;
    String nick_name;
    String sex;
    String birthday;
    String constellation;
    String home_town;
    String profession;
    String introduce;
    /**
     * following and followed are strings, so callers must parse them before any arithmetic, and an
     * unset value stays null.
     */
    String following;
    String followed;
    String age;
    /**
     * This is the only boolean field, and it is false until it is set.
     */
    boolean has_my_following_you;

    /**
     * customer_id and customer_age are separate from age, and nothing in this class keeps
     * customer_age in step with age.
     */
    String customer_id;
    String customer_age;

    public String getAvatar() {
        // For example, setAvatar("x.png") then getAvatar() returns "x.png", while an empty avatar
        // returns the placeholder.
        if (TextUtils.isEmpty(avatar)){
            return "http://defaultImage";
        }
        return avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getHome_town() {
        return home_town;
    }

    public String getProfession() {
        return profession;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getFollowing() {
        return following;
    }

    public String getFollowed() {
        return followed;
    }

    public String getAge() {
        return age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setHome_town(String home_town) {
        this.home_town = home_town;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public void setFollowed(String followed) {
        this.followed = followed;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public boolean isHas_my_following_you() {
        return has_my_following_you;
    }

    public void setHas_my_following_you(boolean has_my_following_you) {
        this.has_my_following_you = has_my_following_you;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_age() {
        return customer_age;
    }

    public void setCustomer_age(String customer_age) {
        this.customer_age = customer_age;
    }
}
