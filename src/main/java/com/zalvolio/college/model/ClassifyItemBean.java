/*
 * Holds one page of courses in a category. courseTotal and the list of CourseListBean entries are
 * set separately, so courseTotal is whatever was stored and need not equal the list size; for
 * example, a total of 40 can sit beside a list of 10. Each entry is a plain serializable holder of
 * one course's title, image, price text, teacher, start text and counts.
 */
package com.zalvolio.college.model;

import java.io.Serializable;
import java.util.List;

/**
 * 该类描述了分类下的课程列表Bean
 */
public class ClassifyItemBean implements Serializable {

    /**
     * Java serialization checks this against stored streams. CourseListBean declares none, so
     * adding or retyping its fields changes its computed value and stops earlier serialized lists
     * from loading.
     */
    private static final long serialVersionUID = -28L;


    private int courseTotal;
    private List<CourseListBean> courseList;

    public int getCourseTotal() {
        return courseTotal;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public void setCourseTotal(int courseTotal) {
        this.courseTotal = courseTotal;
    }

    public void setCourseList(List<CourseListBean> courseList) {
        this.courseList = courseList;
    }

    /**
     * One course in the category list. coursePrice and startAt are text, so this class neither
     * formats prices nor parses times. The count fields are plain ints with no check on range or
     * sign.
     */
    public static class CourseListBean implements Serializable {

        private int courseNumber;
        private int courseId;
        private int courseStudaynumbers;
        private String courseImages;
        private String coursePrice;
        private String courseTitle;
        /**
         * Kept as the raw int received; this class gives its values no meaning and applies no
         * range check.
         */
        private int liveStatus;
        private int peopleOfPlay;
        private String startAt;
        private String teacherName;
        private String teacherTitle;

        public int getCourseNumber() {
            return courseNumber;
        }

        public int getCourseId() {
            return courseId;
        }

        public int getCourseStudaynumbers() {
            return courseStudaynumbers;
        }

        public String getCourseImages() {
            return courseImages;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public String getCoursePrice() {
            return coursePrice;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public int getPeopleOfPlay() {
            return peopleOfPlay;
        }

        public String getStartAt() {
            return startAt;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherTitle() {
            return teacherTitle;
        }

        public void setCourseNumber(int courseNumber) {
            this.courseNumber = courseNumber;
        }



        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public void setCourseStudaynumbers(int courseStudaynumbers) {
            this.courseStudaynumbers = courseStudaynumbers;
        }

        public void setCourseImages(String courseImages) {
            this.courseImages = courseImages;
        }

        public void setCoursePrice(String coursePrice) {
            this.coursePrice = coursePrice;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }

        public void setPeopleOfPlay(int peopleOfPlay) {
            this.peopleOfPlay = peopleOfPlay;
        }

        public void setStartAt(String startAt) {
            this.startAt = startAt;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public void setTeacherTitle(String teacherTitle) {
            this.teacherTitle = teacherTitle;
        }
    }
}
