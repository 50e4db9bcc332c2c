/*
 * Serializable holder for six string fields (code, message, id, type, tag, extra) with plain
 * getters and setters. Every field defaults to null and nothing is validated; because the fields
 * are public, callers can also bypass the accessors.
 */
package com.dalvilix.wd.topon;

import java.io.Serializable;

public class InfoBean implements Serializable {

    public String code;
    public String message;
    public String id;
    public String type;
    public String tag;
    public String extra;

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }


    public String getId() {
        return id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setId(String id) {
       this.id=id;
    }

}
