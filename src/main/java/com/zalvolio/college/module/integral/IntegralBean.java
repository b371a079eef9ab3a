/*
 * One points ledger entry as received from the server, with every field kept as a string. Two
 * getters reshape their field for display: getCreateTime turns an epoch-millisecond string into
 * date-time text, and getIntegral adds a plus sign to unsigned amounts. IntegralListAdapter shows
 * both in each row.
 */
package com.zalvolio.college.module.integral;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class IntegralBean implements Serializable {
    String createTime;
    String integral;
    String integralId;
    String integralType;
    String integralTypeId;
    String remark;
    String userId;

    public String getCreateTime() {
        // createTime must be a decimal millisecond count, because parseLong throws
        // NumberFormatException on null or non-numeric text; a negative value yields an empty
        // string.
        Long time = Long.parseLong(createTime);
        if (time < 0) {
            return "";
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return simpleDateFormat.format(time);
        }
    }

    public String getIntegral() {
        // Adds '+' only when no sign is present and stores the result back, so '5' becomes '+5'
        // for good while '-3' stays as is; integral must not be null.
        if (!integral.contains("-") && !integral.contains("+")) {
            integral = "+" + integral;
        }
        return integral;
    }

    public String getIntegralId() {
        return integralId;
    }

    public String getIntegralType() {
        return integralType;
    }

    public String getIntegralTypeId() {
        return integralTypeId;
    }

    public String getRemark() {
        return remark;
    }

    public String getUserId() {
        return userId;
    }

    public void setCreateTime(String createTime) {

        this.createTime = createTime;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setIntegralId(String integralId) {
        this.integralId = integralId;
    }

    public void setIntegralType(String integralType) {
        this.integralType = integralType;
    }

    public void setIntegralTypeId(String integralTypeId) {
        this.integralTypeId = integralTypeId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
