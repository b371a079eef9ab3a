/*
 * Serializable holder for a server reply made of a code, a message and a nested Data object that
 * carries a salt and a timestamp, both kept as strings.
 */
package com.zalvolio.college.module.user;

import java.io.Serializable;

public class ServiceTimestampBean implements Serializable {

    private String code;
    private Data data;
    private String message;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Data is a non-static inner class, so each instance belongs to an enclosing
     * ServiceTimestampBean and holds a reference to it.
     */
    public class Data implements Serializable {
        String salt;
        String timestamp;

        public String getSalt() {
            return salt;
        }

        public void setSalt(String salt) {
            this.salt = salt;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}
