/*
 * A minimal IDiscoveryItem whose public type field backs both accessors; type starts at 0, which
 * matches neither constant.
 */
package com.zalvolio.college.model;

public class IDiscoveryItemImpl implements IDiscoveryItem {
    /**
     * 列表项类型
     */
    public int type;


    public boolean listGroupHasMore = false;

    public IDiscoveryItemImpl() {

    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public void setItemType(int type) {
        this.type = type;
    }
}
