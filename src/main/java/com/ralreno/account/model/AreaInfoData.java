/*
 * Holds a province or city name plus a selected flag that list code toggles to mark the chosen
 * row; areaName has no setter here.
 */
package com.ralreno.account.model;

/**
 * 省或市
 */
public class AreaInfoData {

    private String areaName;
    /** 列表中选中的一项 */
    private boolean selected;

    public String getAreaName() {
        return areaName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
