/*
 * Comment record holding commenter identity, text, creation date, target id, an array of replies
 * and a description of the commented object. Fields are package-private and, apart from the reply
 * array, have no setters, so this class never assigns them itself. CommentObject is an inner
 * class, so each instance belongs to an enclosing CommentEty. Replay is static and fully settable,
 * so replies can be built directly in code.
 */
package com.hn.travelyunnan.entity;

import android.text.TextUtils;

public class CommentEty {
    String id;
    String content;
    String commenter_name;
    String commenter_id;
    String commenter_avatar;
    String create_date;
    String to_id;

    /**
     * May be null when no replies are present; getReplay_array returns it as-is.
     */
    Replay[] replay_array;

    CommentObject comment_object;


    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCommenter_name() {
        return commenter_name;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getCommenter_id() {
        return commenter_id;
    }

    public String getCommenter_avatar() {
        // Null or empty avatars become a fixed fallback string; this is the only getter in the
        // file with such a fallback.
        return TextUtils.isEmpty(commenter_avatar) ? "http://defaultImage" : commenter_avatar;
    }

    public Replay[] getReplay_array() {
        return replay_array;
    }

    /**
     * Stores the given array reference, so later changes to that array show through
     * getReplay_array.
     */
    public void setReplay_array(Replay[] replay_array) {
        this.replay_array = replay_array;
    }

    public CommentObject getComment_object() {
        return comment_object;
    }

    public String getTo_id() {
        return to_id;
    }


    /**
     * Non-static inner class: creating one needs an existing CommentEty instance.
     */
    public class CommentObject {
        String object_id;
        /**
         * Numeric kind of the commented object, paired with object_type_name as its readable
         * label.
         */
        int object_type;
        String object_type_name;
        String object_name;
        String object_cover;

        public int getObject_type() {
            return object_type;
        }

        public String getObject_type_name() {
            return object_type_name;
        }

        public String getObject_id() {
            return object_id;
        }

        public String getObject_name() {
            return object_name;
        }

        public String getObject_cover() {
            return object_cover;
        }
    }

    /**
     * Static, so instances can be created without a CommentEty; every field has a setter.
     */
    public static class Replay {

        String id;
        String content;
        /**
         * to/from fields name the two sides of a reply; each side has a display name, an id and an
         * avatar.
         */
        String to;
        String to_id;
        String to_customer_id;
        String to_avatar;
        String from;
        String from_customer_id;
        String from_avatar;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getTo() {
            return to;
        }

        public String getTo_id() {
            return to_id;
        }

        public String getTo_avatar() {
            // Unlike getCommenter_avatar, reply avatars are returned raw, so callers must handle
            // null or empty values.
            return to_avatar;
        }

        public String getFrom() {
            return from;
        }

        public String getFrom_avatar() {
            return from_avatar;
        }

        public String getTo_customer_id() {
            return to_customer_id;
        }

        public String getFrom_customer_id() {
            return from_customer_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public void setTo_customer_id(String to_customer_id) {
            this.to_customer_id = to_customer_id;
        }

        public void setTo_id(String to_id) {
            this.to_id = to_id;
        }

        public void setTo_avatar(String to_avatar) {
            this.to_avatar = to_avatar;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setFrom_customer_id(String from_customer_id) {
            this.from_customer_id = from_customer_id;
        }

        public void setFrom_avatar(String from_avatar) {
            this.from_avatar = from_avatar;
        }
    }
}
