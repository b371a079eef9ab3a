package com.zalvolio.college.model;

import java.io.Serializable;

/**
 * 今日直播的一门课
 */
public class TodayLiveBean implements Serializable {

    private int courseId;
    private String courseName;
    private String img;
    private String teacherName;
    private String teacherTitle;
    private int peopleOfPlay;
    /** 1 正在直播 */
    private int liveStatus;
    private String startAt;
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
}
