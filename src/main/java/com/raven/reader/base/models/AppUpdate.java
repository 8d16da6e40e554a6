/*
 * Data holder for an app-update check response: a status code and message, the latest version, a
 * start and an end bound for the mandatory update, and a mandatory-update message in Bengali and
 * in English. It only stores and returns values, with no validation or version comparison.
 */
package com.raven.reader.base.models;

public class AppUpdate {
    private String latestVersion;
    /**
     * Both bounds of the mandatory-update range are kept as strings; nothing in this class parses
     * or compares them with a version.
     */
    private String mandatoryUpdateForEnd;
    private String mandatoryUpdateForStart;
    /**
     * The Bengali and English messages are stored side by side; choosing one by language is left
     * to the caller.
     */
    private String mandatoryUpdateMessageBng;
    private String mandatoryUpdateMessageEng;
    /**
     * An int that stays 0 if the response never sets it.
     */
    private int statusCode;
    private String statusMessage;

    public String getLatestVersion() {
        return this.latestVersion;
    }

    public String getMandatoryUpdateForEnd() {
        return this.mandatoryUpdateForEnd;
    }

    public String getMandatoryUpdateForStart() {
        return this.mandatoryUpdateForStart;
    }

    public String getMandatoryUpdateMessageBng() {
        return this.mandatoryUpdateMessageBng;
    }

    public String getMandatoryUpdateMessageEng() {
        return this.mandatoryUpdateMessageEng;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setMandatoryUpdateForEnd(String mandatoryUpdateForEnd) {
        this.mandatoryUpdateForEnd = mandatoryUpdateForEnd;
    }

    public void setMandatoryUpdateForStart(String mandatoryUpdateForStart) {
        this.mandatoryUpdateForStart = mandatoryUpdateForStart;
    }

    public void setMandatoryUpdateMessageBng(String mandatoryUpdateMessageBng) {
        this.mandatoryUpdateMessageBng = mandatoryUpdateMessageBng;
    }

    public void setMandatoryUpdateMessageEng(String mandatoryUpdateMessageEng) {
        this.mandatoryUpdateMessageEng = mandatoryUpdateMessageEng;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
