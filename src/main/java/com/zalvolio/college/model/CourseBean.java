/*
 * Holds a course listing made of two lists, course notices and recommended courses, each with its
 * own total, plus a page index kept alongside them. Totals and lists are set independently, so a
 * total need not match its list's size. Recommended entries are CourseRecommendBean objects that
 * also implement IDiscoveryItem. Their UI type can be compared with the header and item constants
 * of that interface.
 */
package com.zalvolio.college.model;

import java.io.Serializable;
import java.util.List;

/**
 * 该类描述了课程预告与推荐课程列表Bean
 */
public class CourseBean implements Serializable {
    private static final long serialVersionUID = -69L;


    /**
     * Starts at 0 and changes only through setCurPageIndex; nothing here advances it when new
     * lists are set.
     */
    private int curPageIndex = 0;

    private int courseNoticeTotal;
    private int courseRecommendTotal;
    /**
     * The element type is unknown, so elements can be read only as Object, and nothing but null
     * can be added through the returned List<?>.
     */
    private List<?> courseNotice;
    private List<CourseRecommendBean> courseRecommend;

    public List<?> getCourseNotice() {
        return courseNotice;
    }

    public int getCourseNoticeTotal() {
        return courseNoticeTotal;
    }

    public List<CourseRecommendBean> getCourseRecommend() {
        return courseRecommend;
    }

    public int getCourseRecommendTotal() {
        return courseRecommendTotal;
    }

    public void setCourseNotice(List<?> courseNotice) {
        this.courseNotice = courseNotice;
    }

    public void setCourseNoticeTotal(int courseNoticeTotal) {
        this.courseNoticeTotal = courseNoticeTotal;
    }

    public void setCourseRecommend(List<CourseRecommendBean> courseRecommend) {
        this.courseRecommend = courseRecommend;
    }

    public void setCourseRecommendTotal(int courseRecommendTotal) {
        this.courseRecommendTotal = courseRecommendTotal;
    }

    public int getCurPageIndex() {
        return curPageIndex;
    }

    public void setCurPageIndex(int curPageIndex) {
        this.curPageIndex = curPageIndex;
    }

    /**
     * One recommended course that can sit in IDiscoveryItem lists beside IDiscoveryItemImpl
     * entries. Its item type lives in uiType.
     */
    public static class CourseRecommendBean implements IDiscoveryItem {

        /**
         * Starts at -1, which matches neither UITYPE_RECOMMEDN_HEADER (1) nor
         * UITYPE_RECOMMEDN_ITEM (2), so an entry reports neither type until setItemType assigns
         * one.
         */
        private int uiType = -1;

        private int courseNumber;
        private int courseId;
        private int courseStudaynumbers;
        private String courseImages;
        /**
         * An int stored as received. Despite the shared name, it is separate from the
         * courseRecommend list of the enclosing CourseBean.
         */
        private int courseRecommend;
        private String coursePrice;
        private String courseTitle;
        private int peopleOfPlay;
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

        public int getCourseRecommend() {
            return courseRecommend;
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

        public void setCourseRecommend(int courseRecommend) {
            this.courseRecommend = courseRecommend;
        }

        public void setCoursePrice(String coursePrice) {
            this.coursePrice = coursePrice;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public void setPeopleOfPlay(int peopleOfPlay) {
            this.peopleOfPlay = peopleOfPlay;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public void setTeacherTitle(String teacherTitle) {
            this.teacherTitle = teacherTitle;
        }

        @Override
        public int getItemType() {
            return uiType;
        }

        @Override
        public void setItemType(int uiType) {
            this.uiType = uiType;
        }
    }
}
