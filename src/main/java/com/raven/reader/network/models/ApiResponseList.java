/*
 * Generic list reply used by many ApiList calls: data holds items of the type fixed at the call
 * site, for example Category for categories(). The other fields carry banners, book suggestions,
 * promos, a last-sync string, a purchase count and user-facing messages. Each field has a plain
 * getter and setter and no logic. Gson annotations control the mapping: @SerializedName renames
 * four JSON keys, and @Expose marks the fields that a Gson instance set to require it will read
 * and write.
 */
package com.raven.reader.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.raven.reader.base.models.Banner;
import com.raven.reader.base.models.HomeBookCategory;
import com.raven.reader.base.models.Promo;

import java.util.ArrayList;
import java.util.List;

public class ApiResponseList<T> {

    /**
     * Gson matches the JSON key "isVerify", not the field name, so {"isVerify": true} sets this to
     * true while a key "isVerified" is ignored. The getter isVerified and setter setVerified play
     * no part in that mapping.
     */
    @Expose
    @SerializedName("isVerify")
    private boolean isVerified;
    @Expose
    @SerializedName("messageType")
    private String userMessageType;
    @Expose
    @SerializedName("messageEnglish")
    private String userMessageEnglish;
    @Expose
    @SerializedName("messageBangla")
    private String userMessageBangla;
    /**
     * The element type is T as fixed by the declared return type, e.g. ApiResponseList<Author>
     * from authors() fills it with Author objects. A reply with no data key leaves it null rather
     * than empty.
     */
    @Expose
    private ArrayList<T> data;
    @Expose
    private ArrayList<Banner> banners;
    @Expose
    private ArrayList<HomeBookCategory> bookSuggestions;
    @Expose
    private String hiddenMessage;
    @Expose
    private String lastSyncDate;
    @Expose
    private List<Promo> promos;
    private int statusCode;
    private String statusMessage;
    @Expose
    private int totalPurchaseBooks;


    public ArrayList<Banner> getBanners() {
        return banners;
    }

    public ArrayList<HomeBookCategory> getBookSuggestions() {
        return bookSuggestions;
    }

    public ArrayList<T> getData() {
        return data;
    }

    public String getHiddenMessage() {
        return hiddenMessage;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public List<Promo> getPromos() {
        return promos;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public int getTotalPurchaseBooks() {
        return totalPurchaseBooks;
    }

    public String getUserMessageBangla() {
        return userMessageBangla;
    }

    public String getUserMessageEnglish() {
        return userMessageEnglish;
    }

    public String getUserMessageType() {
        return userMessageType;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setBanners(ArrayList<Banner> banners) {
        this.banners = banners;
    }

    public void setBookSuggestions(ArrayList<HomeBookCategory> bookSuggestions) {
        this.bookSuggestions = bookSuggestions;
    }

    public void setData(ArrayList<T> data) {
        this.data = data;
    }

    public void setHiddenMessage(String hiddenMessage) {
        this.hiddenMessage = hiddenMessage;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public void setPromos(List<Promo> promos) {
        this.promos = promos;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setTotalPurchaseBooks(int totalPurchaseBooks) {
        this.totalPurchaseBooks = totalPurchaseBooks;
    }

    public void setUserMessageBangla(String userMessageBangla) {
        this.userMessageBangla = userMessageBangla;
    }

    public void setUserMessageEnglish(String userMessageEnglish) {
        this.userMessageEnglish = userMessageEnglish;
    }

    public void setUserMessageType(String userMessageType) {
        this.userMessageType = userMessageType;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }
}
