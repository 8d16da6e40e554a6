/*
 * Records one browsing event for a user as a type code, a value, and start and end times. Times go
 * in as Date objects but come out as strings formatted by DateUtil.getFormattedDateForTracker, so
 * setters and getters use different types.
 */
package com.raven.reader.base.models;

import com.raven.reader.base.utils.DateUtil;

import java.util.Date;

public class BrowserHistoryInfo {
    private int userId;
    private int browseType;
    private String browseValue;
    private Date startTime;
    private Date endTime;

    public int getBrowseType() {
        return browseType;
    }

    public String getBrowseValue() {
        return browseValue;
    }

    /**
     * Returns null when no end time was set, rather than passing null to the formatter;
     * getStartTime follows the same rule.
     */
    public String getEndTime() {
        if (endTime != null) {
            return DateUtil.getFormattedDateForTracker(endTime);
        }
        return null;
    }

    public String getStartTime() {
        if (startTime != null) {
            return DateUtil.getFormattedDateForTracker(startTime);
        }
        return null;
    }

    public int getUserId() {
        return userId;
    }

    public void setBrowseType(int browseType) {
        this.browseType = browseType;
    }

    public void setBrowseValue(String browseValue) {
        this.browseValue = browseValue;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
