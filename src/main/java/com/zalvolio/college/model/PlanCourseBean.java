/*
 * Holds one course's data for a plan list as a plain serializable bean: id, cover image, title,
 * price, two long time values, learning progress, and teacher name and title. Each member is a
 * getter or setter that stores or returns its field unchanged, with no checks, so unset fields
 * stay 0 or null.
 */
package com.zalvolio.college.model;

import java.io.Serializable;

public class PlanCourseBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances loadable across builds while the field
     * layout stays compatible; changing it makes data written with the old value fail to load.
     */
    private static final long serialVersionUID = -11719L;

    private int courseId;
    private String courseImages;
    private String courseTitle;
    /**
     * The price is kept as text and is never parsed here.
     */
    private String coursePrice;
    private long courseTime;
    private long currentDate;
    private String learningProgress;
    private String teacherName;
    private String teacherTitle;

    public int getCourseId() {
        return courseId;
    }

    public String getCourseImages() {
        return courseImages;
    }

    public String getCoursePrice() {
        return coursePrice;
    }

    public long getCourseTime() {
        return courseTime;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public long getCurrentDate() {
        return currentDate;
    }

    public String getLearningProgress() {
        return learningProgress;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherTitle() {
        return teacherTitle;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseImages(String courseImages) {
        this.courseImages = courseImages;
    }

    public void setCoursePrice(String coursePrice) {
        this.coursePrice = coursePrice;
    }

    public void setCourseTime(long courseTime) {
        this.courseTime = courseTime;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setCurrentDate(long currentDate) {
        this.currentDate = currentDate;
    }

    public void setLearningProgress(String learningProgress) {
        this.learningProgress = learningProgress;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTeacherTitle(String teacherTitle) {
        this.teacherTitle = teacherTitle;
    }
}
