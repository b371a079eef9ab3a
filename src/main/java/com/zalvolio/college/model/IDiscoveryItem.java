/*
 * Gives list entries a settable int UI type, with constants header 1 and item 2.
 */
package com.zalvolio.college.model;

public interface IDiscoveryItem {

    int UITYPE_RECOMMEDN_HEADER = 1;
    int UITYPE_RECOMMEDN_ITEM = 2;

    int getItemType();
    void setItemType(int type);
}
