/*
 * Wraps a list of TodayLiveBean entries in one serializable object; the list is null until set and
 * is stored by reference.
 */
package com.zalvolio.college.model;

import java.io.Serializable;
import java.util.List;

public class TodayLiveListBean implements Serializable {

    private List<TodayLiveBean> todayLiveList;

    public List<TodayLiveBean> getTodayLiveList() {
        return todayLiveList;
    }

    public void setTodayLiveList(List<TodayLiveBean> todayLiveList) {
        this.todayLiveList = todayLiveList;
    }
}
