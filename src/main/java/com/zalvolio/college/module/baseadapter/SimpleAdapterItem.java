/*
 * BaseAdapterItem that stores only its item type.
 */
package com.zalvolio.college.module.baseadapter;

public class SimpleAdapterItem implements BaseAdapterItem {

    private int itemType;
    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public void setItemType(int type) {
        this.itemType = type;
    }

    @Override
    public long getItemId() {
        // The id is always 0 and setItemId ignores its value; the checked state is likewise always
        // false, and setChecked does nothing.
        return 0;
    }

    @Override
    public void setItemId(long itemId) {

    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void setChecked(boolean isChecked) {

    }
}
