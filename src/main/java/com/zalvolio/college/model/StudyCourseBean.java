/*
 * Holds one studied course for display as a plain serializable bean: id, cover image, title, two
 * long time values, learning progress text, and teacher name and title. It matches PlanCourseBean
 * without the price field; each accessor only stores or returns its field, so unset values stay 0
 * or null.
 */
package com.zalvolio.college.model;

import java.io.Serializable;

public class StudyCourseBean implements Serializable {

    /**
     * The explicit serialVersionUID pins the serialized form; changing it makes data serialized
     * with the old value fail to load.
     */
    private static final long serialVersionUID = -8057779L;

    private int courseId;
    private String courseImages;
    private String courseTitle;
    private long courseTime;
    private long currentDate;
    /**
     * Progress is text, not a number, and is not parsed or checked here.
     */
    private String learningProgress;
    private String teacherName;
    private String teacherTitle;

    public int getCourseId() {
        return courseId;
    }

    public String getCourseImages() {
        return courseImages;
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
