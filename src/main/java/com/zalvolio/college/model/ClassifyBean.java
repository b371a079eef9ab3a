/*
 * Holds one course category with its id, name and image, and can be passed where a BaseAdapterItem
 * is expected; that interface only gets fixed values back.
 */
package com.zalvolio.college.model;

import cn.talririx.library.tool.tool.StringUtils;

import com.zalvolio.college.module.baseadapter.BaseAdapterItem;

import java.io.Serializable;

/**
 * 该类描述了课程分类Bean
 */
public class ClassifyBean implements Serializable,BaseAdapterItem {
    private static final long serialVersionUID = -4L;


    private int categoryId;
    private String category;
    private String categoryImages;

    public String getCategory() {
        // Appends 类 to the stored field itself when the name is non-empty and lacks that ending.
        // The first call turns 数学 into 数学类, and later calls find the suffix and leave the name
        // unchanged.
        if (!StringUtils.isEmpty(category) && !category.endsWith("类")) {
            category += "类";
        }
        return category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryImages() {
        return categoryImages;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryImages(String categoryImages) {
        this.categoryImages = categoryImages;
    }
    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public void setItemId(long itemId) {

    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public void setItemType(int itemType) {

    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void setChecked(boolean checked) {

    }
}
