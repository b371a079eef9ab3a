/*
 * Holds a user's total points as a string, parsed from the total-points response in IntegralApi.
 */
package com.zalvolio.college.module.integral;

import java.io.Serializable;

public class AllIntegralBean implements Serializable {
    String integral;

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }
}
