package com.zalvolio.college.module.baseadapter;

/**
 * Description    : The type Home Recycler view adapter item.
 */
public interface BaseAdapterItem {

    /**
     *  item type 1
     */
    int ITEM_TYPE_1 = 1;


    /**
     * item type 2
     */
    int ITEM_TYPE_2 = 2;



    /**
     * item type 3
     */
    int ITEM_TYPE_3 = 3;

    /**
     * item type 4
     */
    int ITEM_TYPE_4 = 4;

    /**
     * get data type
     *
     * @return data type
     */
    int getItemType();

    /**
     * Sets the data type.
     *
     * @param type the data type
     */
    void setItemType(int type);

    /**
     *
     * get unique identifier
     * @return event item should define an Id
     */
    long getItemId();

    /**
     * Sets the adapter item Id
     *
     * @param itemId the item Id
     */
    void setItemId(long itemId);
    /**
     * get the checked state
     *
     * @return the selected state
     */
    boolean isChecked();

    /**
     * Sets the checked state.
     *
     * @param isChecked the selected state
     */
    void setChecked(boolean isChecked);

}
