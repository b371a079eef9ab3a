/*
 * Holds one search history entry: the server's searchId, used to delete it, and the info text
 * shown and searched again when tapped.
 */
package com.zalvolio.college.module.search;

import java.io.Serializable;

public class HistoryItemBean implements Serializable {
    private int searchId;

    private String info;

    public String getInfo() {
        return info;
    }

    public int getSearchId() {
        return searchId;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setSearchId(int searchId) {
        this.searchId = searchId;
    }
}
