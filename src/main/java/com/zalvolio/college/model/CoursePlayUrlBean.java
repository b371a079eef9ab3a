/*
 * Holds the stream address for a booked course: a file URL, a file type and a message id, all
 * stored as given. It can be passed where a BaseAdapterItem is expected, but every such getter
 * returns a fixed value (id 0, type 0, unchecked) and the matching setters keep nothing, so all
 * entries look alike to that interface.
 */
package com.zalvolio.college.model;

import com.zalvolio.college.module.baseadapter.BaseAdapterItem;

import java.io.Serializable;

/**
 * 该类描述了预约课程的拉流信息Bean
 */
public class CoursePlayUrlBean implements Serializable, BaseAdapterItem {

    private static final long serialVersionUID = -21663L;


    private String fileUrl;
    private int fileType;
    private int messageId;

    public int getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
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
