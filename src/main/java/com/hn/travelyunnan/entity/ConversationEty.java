/*
 * Read-only holder for one message. Since it has no setters, its private fields can only be filled
 * by something that writes fields directly, such as a reflective JSON parser.
 */
package com.hn.travelyunnan.entity;

/**
 * 消息列表中的一条消息（msg_array 的一项）
 */
public class ConversationEty {
    private String id;
    private String title;
    private String content;
    private String create_date;
    private String sender_avatar;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getSender_avatar() {
        return sender_avatar;
    }
}
