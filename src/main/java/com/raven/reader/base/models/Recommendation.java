/*
 * Holds one subject a user can pick as a recommendation: an id, English and Bengali names, a sort
 * position and a selection state. The constructor requires all four stored values. checked starts
 * false and changes only through setChecked, and getSubjectName picks the Bengali name when
 * SBConstants.appIsInBangla is true, else the English one.
 */
package com.raven.reader.base.models;

import com.google.gson.annotations.Expose;

import com.raven.reader.base.utils.SBConstants;

public class Recommendation {

    private int subjectId;
    private String subjectNameEnglish;
    private String subjectNameBengali;
    private int sortOrder;

    @Expose
    private boolean checked = false;

    public Recommendation(int subjectId, String subjectNameEnglish, String subjectNameBengali, int sortOrder) {
        this.subjectId = subjectId;
        this.subjectNameEnglish = subjectNameEnglish;
        this.subjectNameBengali = subjectNameBengali;
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {

        return (SBConstants.appIsInBangla) ? getSubjectNameBengali() :
                getSubjectNameEnglish();
    }

    public String getSubjectNameBengali() {
        return subjectNameBengali;
    }

    public String getSubjectNameEnglish() {
        return subjectNameEnglish;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectNameBengali(String subjectNameBengali) {
        this.subjectNameBengali = subjectNameBengali;
    }

    public void setSubjectNameEnglish(String subjectNameEnglish) {
        this.subjectNameEnglish = subjectNameEnglish;
    }
}
