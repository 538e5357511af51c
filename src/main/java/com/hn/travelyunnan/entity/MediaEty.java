/*
 * Serializable record for one local media item: kind, path, modified time, duration, plus public
 * mutable fields for list position and selection state.
 */
package com.hn.travelyunnan.entity;

import java.io.Serializable;

public class MediaEty implements Serializable {

    public enum Type {
        VIDEO,
        IMAGE
    }

    public Type type;
    /**
     * Starts at -1 until code assigns a position.
     */
    public int index = -1;
    public String path;
    public long modified;
    public long duration;
    /**
     * New items start enabled and unchecked.
     */
    public boolean enable = true;
    public boolean isChecked;

    public MediaEty(Type type, String path, long modified, long duration) {
        this.type = type;
        this.path = path;
        this.modified = modified;
        this.duration = duration;
    }
}
