/*
 * Plain data holder for an account: identity, contact details, device, session token, currency,
 * verification state and a few free-text fields. JsonUtil reads it to build the login,
 * registration and profile requests, and each request takes a different subset of these fields.
 * The no-argument constructor leaves every field null, false or zero. The long constructor sets
 * twelve fields and leaves note, remarks and categoryRecommendation null.
 */
package com.raven.reader.base.models;

/**
 * A signed-in account (or the guest, user id 33) as the backend sends it and SBPreferences keeps it.
 */
public class User {
    private int userId;
    private String userName;
    /**
     * A plain string; normalLogin and getRegistration put it into the request body as it is.
     */
    private String password;
    private String name;
    private String deviceId;
    private String email;
    private String phone;
    private String deviceName;
    /**
     * JsonUtil never puts this token into a request body.
     */
    private String token;
    private String currencyType;
    /**
     * Named with the is prefix, so its accessors are isVerified and setVerified.
     */
    private boolean isVerified;
    private String verificationType;
    /**
     * note and remarks are separate fields, and only remarks goes into updateUserBasicInfo.
     */
    private String note;
    private String remarks;
    /**
     * Held as one string. getRegistration sends a comma-joined id list under this key, and
     * updateRecommendation sends whatever string its caller built.
     */
    private String categoryRecommendation;

    public User() {
    }

    /**
     * Argument order must match exactly: most parameters are Strings, so a swapped pair still
     * compiles.
     */
    public User(int userId, String userName, String password, String name, String deviceId, String email, String phone, String deviceName, String token, String currencyType, boolean isVerified, String verificationType) {
        this.userId = userId;
        this.userName = userName;
        this.password = password;
        this.name = name;
        this.deviceId = deviceId;
        this.email = email;
        this.phone = phone;
        this.deviceName = deviceName;
        this.token = token;
        this.currencyType = currencyType;
        this.isVerified = isVerified;
        this.verificationType = verificationType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public String getVerificationType() {
        return verificationType;
    }

    public void setVerificationType(String verificationType) {
        this.verificationType = verificationType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCategoryRecommendation() {
        return categoryRecommendation;
    }

    public void setCategoryRecommendation(String categoryRecommendation) {
        this.categoryRecommendation = categoryRecommendation;
    }
}
