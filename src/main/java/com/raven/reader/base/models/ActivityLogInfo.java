/*
 * Holds one activity's id, user id, and open and close times. The time getters return strings
 * formatted by DateUtil.getFormattedDateForTracker instead of the stored Date objects.
 */
package com.raven.reader.base.models;

import com.raven.reader.base.utils.DateUtil;

import java.util.Date;

public class ActivityLogInfo {
    private int activityId;
    private Date closeTime;
    private Date openTime;
    private int userId;

    public int getActivityId() {
        return this.activityId;
    }

    /**
     * Returns null when no close time was set, rather than formatting a placeholder, so callers
     * must handle an unset time.
     */
    public String getCloseTime() {
        Date date = this.closeTime;
        if (date != null) {
            return DateUtil.getFormattedDateForTracker(date);
        }
        return null;
    }

    public String getOpenTime() {
        Date date = this.openTime;
        if (date != null) {
            return DateUtil.getFormattedDateForTracker(date);
        }
        return null;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setCloseTime(Date date) {
        this.closeTime = date;
    }

    public void setOpenTime(Date date) {
        this.openTime = date;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
