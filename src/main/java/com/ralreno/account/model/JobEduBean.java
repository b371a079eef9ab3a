/*
 * Holds the display name of one occupation or education-level option.
 */
package com.ralreno.account.model;

/**
 * 职业或学历
 */
public class JobEduBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
