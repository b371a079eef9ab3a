/*
 * Holds learning-progress totals across all courses: a course count, a learned-course count and a
 * separate progress text.
 */
package com.zalvolio.college.model;

import java.io.Serializable;

/**
 * 该类描述了全部课程学习进度Bean
 */
public class AllLearningProgressBean implements Serializable {

    private static final long serialVersionUID = -5087L;


    private int courseTotal;
    private int learnedCourseTotal;
    /**
     * The text is stored as given and is never computed from the two counts, so any percent sign
     * or rounding comes from whoever sets it.
     */
    private String learningProgerssTotal;

    public int getCourseTotal() {
        return courseTotal;
    }

    public int getLearnedCourseTotal() {
        return learnedCourseTotal;
    }

    public String getLearningProgerssTotal() {
        return learningProgerssTotal;
    }

    public void setCourseTotal(int courseTotal) {
        this.courseTotal = courseTotal;
    }

    public void setLearnedCourseTotal(int learnedCourseTotal) {
        this.learnedCourseTotal = learnedCourseTotal;
    }

    public void setLearningProgerssTotal(String learningProgerssTotal) {
        this.learningProgerssTotal = learningProgerssTotal;
    }
}
