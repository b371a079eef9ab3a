/*
 * Holds the details of one live course: title, start text, timing values, live status, images,
 * introduction, file type, teacher fields, a learned flag and a list of CourseResFile materials
 * for download. Fields are stored as given. The only derived value is isLearn(), which turns the
 * int learn flag into a boolean. The materials list field is declared below its accessors, which
 * Java allows because declaration order doesn't affect access.
 */
package com.zalvolio.college.model;

import java.io.Serializable;
import java.util.List;

/**
 * 该类描述了直播课程详情实体
 */
public class CourseDetailBean implements Serializable {
    /**
     * Serialized copies carry this value. Changing it, or changing the fields of CourseResFile
     * (which has no value of its own), makes earlier copies fail to load.
     */
    private static final long serialVersionUID = -55L;


    /**
     * 1 表示已学习
     */
    private int isLearn;

    private String courseTitle;
    /**
     * startAt is text while currentTime and courseTime are longs; this class never converts
     * between them, so comparing the start with currentTime needs parsing outside this class.
     */
    private String startAt;
    private long currentTime;
    private int liveStatus;
    private String courseImages;
    private String courseIntroduction;
    private long courseTime;
    private int fileType;
    private String teacherTitle;
    private String teacherName;
    private String teacherProfile;

    public List<CourseResFile> getCourseMaterialVos() {
        return courseMaterialVos;
    }

    public void setCourseMaterialVos(List<CourseResFile> courseMaterialVos) {
        this.courseMaterialVos = courseMaterialVos;
    }

    private List<CourseResFile> courseMaterialVos;

    /**
     * Only the exact value 1 gives true; 0, 2 or -1 all give false. Use getIsLearn when the raw
     * values must be told apart.
     */
    public boolean isLearn() {
        if(isLearn == 1){
            return true;
        }
        return false;
    }

    public int getIsLearn() {
        return isLearn;
    }

    public String getTeacherTitle() {
        return teacherTitle;
    }

    public void setTeacherTitle(String teacherTitle) {
        this.teacherTitle = teacherTitle;
    }

    public void setIsLearn(int isLearn) {
        this.isLearn = isLearn;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherProfile() {
        return teacherProfile;
    }

    public void setTeacherProfile(String teacherProfile) {
        this.teacherProfile = teacherProfile;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setCourseImages(String courseImages) {
        this.courseImages = courseImages;
    }

    public void setCourseIntroduction(String courseIntroduction) {
        this.courseIntroduction = courseIntroduction;
    }

    public void setCourseTime(long courseTime) {
        this.courseTime = courseTime;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }


    public String getCourseTitle() {
        return courseTitle;
    }

    public String getStartAt() {
        return startAt;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getCourseImages() {
        return courseImages;
    }

    public String getCourseIntroduction() {
        return courseIntroduction;
    }

    public long getCourseTime() {
        return courseTime;
    }

    public int getFileType() {
        return fileType;
    }

    /**
     * One downloadable course material. Its id is a String, unlike the int ids of CourseBean and
     * ClassifyItemBean entries.
     */
    public static class CourseResFile implements Serializable {

        private String downloadLink;
        private String id;
        private String materialName;

        public String getDownloadLink() {
            return downloadLink;
        }

        public void setDownloadLink(String downloadLink) {
            this.downloadLink = downloadLink;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMaterialName() {
            return materialName;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }
    }
}
