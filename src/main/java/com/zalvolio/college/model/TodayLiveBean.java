/*
 * Serializable data holder for one course in today's live list. It is filled through its setters,
 * read through its getters, and has no logic of its own.
 */
package com.zalvolio.college.model;

import java.io.Serializable;

/**
 * 今日直播的一门课；fastjson 经 setter 填入各字段
 */
public class TodayLiveBean implements Serializable {

    /**
     * Primitive fields read 0 when never set, so a missing value cannot be told apart from a real
     * 0. The String fields stay null instead.
     */
    private int courseId;
    private String courseName;
    private String img;
    private String teacherName;
    private String teacherTitle;
    private int peopleOfPlay;
    /** 1 正在直播 */
    private int liveStatus;
    /**
     * Kept as the raw string; it is not parsed anywhere in this class.
     */
    private String startAt;
    /**
     * Held as a double, so the amount is a binary floating-point value, not an exact decimal.
     */
    private double coursePrice;

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getImg() {
        return img;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherTitle() {
        return teacherTitle;
    }

    public int getPeopleOfPlay() {
        return peopleOfPlay;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getStartAt() {
        return startAt;
    }

    public double getCoursePrice() {
        return coursePrice;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTeacherTitle(String teacherTitle) {
        this.teacherTitle = teacherTitle;
    }

    public void setPeopleOfPlay(int peopleOfPlay) {
        this.peopleOfPlay = peopleOfPlay;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public void setCoursePrice(double coursePrice) {
        this.coursePrice = coursePrice;
    }
}
