/*
 * One page of points entries as returned by the list endpoint, plus the server's total as a
 * string; the presenter reads only the list.
 */
package com.zalvolio.college.module.integral;

import java.io.Serializable;
import java.util.List;

public class IntegralListBean implements Serializable {
    List<IntegralBean> list;
    String total;

    public List<IntegralBean> getList() {
        return list;
    }

    public String getTotal() {
        return total;
    }

    public void setList(List<IntegralBean> list) {
        this.list = list;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
