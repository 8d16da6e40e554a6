/*
 * Single-object reply wrapper: data holds one value of the type given by the ApiList return type.
 * Beside it sit a promos list, a last-sync string, a hidden message and a status code and message,
 * each with a plain getter and setter. As in ApiResponseList, the status fields carry no @Expose.
 */
package com.raven.reader.network.models;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ApiResponseObject<T> {

    @Expose
    private T data;

    /**
     * promos shares T with data, so ApiResponseObject<User> types it as List<User> and
     * ApiResponseObject<Double> as List<Double>.
     */
    @Expose
    private List<T> promos;
    @Expose
    private String lastSyncDate;
    @Expose
    private String hiddenMessage;

    private int statusCode;
    private String statusMessage;

    public T getData() {
        return data;
    }

    public String getHiddenMessage() {
        return hiddenMessage;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public List<T> getPromos() {
        return promos;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setHiddenMessage(String hiddenMessage) {
        this.hiddenMessage = hiddenMessage;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public void setPromos(List<T> promos) {
        this.promos = promos;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

}
