/*
 * Holds one store book as a mutable bean with identifiers, prices in several currency forms,
 * author, category and publisher data, reading progress, purchase and sample state, and feedback.
 * Each name-like value is kept twice, as a B and an E field. The unsuffixed getters such as
 * getTitle and getAuthorName pick one of the pair by reading the static SBConstants.appIsInBangla
 * flag on every call, so the same object can report different text after that flag changes. Only
 * some fields carry Gson's Expose annotation, which matters only to a Gson instance built to
 * exclude unannotated fields.
 */
package com.raven.reader.base.models;

import com.google.gson.annotations.Expose;

import com.raven.reader.base.utils.SBConstants;

import java.util.List;

/**
 * No setter checks its argument, so negative prices, any rating value and null strings are stored
 * as given. The only getters that do more than return a field are the language-choosing ones and
 * the two title getters.
 */
public class BookStoreBook {

    /**
     * Fields marked with Expose follow the Expose annotation's rules; the unmarked fields carry no
     * annotation at all.
     */
    @Expose
    private String tagLine;

    /**
     * Kept as an int, unlike the boolean sampleFileExists below. The class gives neither value a
     * meaning and does not link the two, so a caller can set one without the other.
     */
    @Expose
    private int isSampleDownloaded;

    @Expose
    private boolean sampleFileExists;

    @Expose
    private String sampleDownloadedDate;

    /**
     * The annotation on this two-variable declaration applies to both shortKeyE and shortKeyB, so
     * both are exposed together.
     */
    @Expose
    private String shortKeyE, shortKeyB;

    /**
     * Fields from here down to titleE carry no Expose annotation, so a Gson instance that excludes
     * unannotated fields skips them both when writing and when reading JSON.
     */
    private int totalRated;
    private int noOfSold;
    private int totalPage;
    /**
     * Both converted amounts start at 0.0. Like price and the other money fields, they are stored
     * as given, and nothing here derives one from another, so a discounted value stays 0.0 unless
     * a setter or deserializer fills it.
     */
    private double convertedBDT = 0.0;

    private double discountedConvertedBDT = 0.0;
    /**
     * Each name pair, such as authorNameE and authorNameB, feeds one language-choosing getter. If
     * the chosen variant is null, that getter returns null even when the other variant is set.
     */
    private String prefix, authorNameE, authorNameB, categoryNameE, categoryNameB, publishDate, publisherNameE, publisherNameB;
    private int authorID, categoryId, publisherID;
    private boolean hasFeedback;
    private int id, userID, totalBookCount;

    private String titleB, titleE;

    @Expose
    private String sampleText;

    private String isbnNo;
    private double price, priceUSD;
    private double discountedPrice, discountedPriceUSD, discountedPercentage;
    private String lastOpenDate;
    private String purchasedDate;
    private double discount, bookRating;
    private int lastOpenPage, userRating;

    private boolean isPurchased;

    private int statusType;

    public int getAuthorID() {
        return authorID;
    }

    /**
     * Reads SBConstants.appIsInBangla at call time: true gives authorNameB and false gives
     * authorNameE. There is no fallback to the other name when the chosen one is null or empty,
     * and the category, publisher and short key getters below work the same way.
     */
    public String getAuthorName() {
        return (SBConstants.appIsInBangla ? getAuthorNameB() : getAuthorNameE());
    }

    public String getAuthorNameB() {
        return authorNameB;
    }

    public String getAuthorNameE() {
        return authorNameE;
    }

    public double getBookRating() {
        return bookRating;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return (SBConstants.appIsInBangla ? getCategoryNameB() : getCategoryNameE());
    }

    public String getCategoryNameB() {
        return categoryNameB;
    }

    public String getCategoryNameE() {
        return categoryNameE;
    }

    public double getConvertedBDT() {
        return convertedBDT;
    }

    public double getDiscount() {
        return discount;
    }

    public double getDiscountedConvertedBDT() {
        return discountedConvertedBDT;
    }

    public double getDiscountedPercentage() {
        return discountedPercentage;
    }

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public double getDiscountedPriceUSD() {
        return discountedPriceUSD;
    }

    public int getId() {
        return id;
    }

    public int getIsSampleDownloaded() {
        return isSampleDownloaded;
    }

    public String getIsbnNo() {
        return isbnNo;
    }

    public String getLastOpenDate() {
        return lastOpenDate;
    }

    public int getLastOpenPage() {
        return lastOpenPage;
    }

    public int getNoOfSold() {
        return noOfSold;
    }

    public String getPrefix() {
        return prefix;
    }

    public double getPrice() {
        return price;
    }

    public double getPriceUSD() {
        return priceUSD;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public int getPublisherID() {
        return publisherID;
    }

    public String getPublisherName() {
        return (SBConstants.appIsInBangla ? getPublisherNameB() : getPublisherNameE());
    }

    public String getPublisherNameB() {
        return publisherNameB;
    }

    public String getPublisherNameE() {
        return publisherNameE;
    }

    public String getPurchasedDate() {
        return purchasedDate;
    }

    public String getSampleDownloadedDate() {
        return sampleDownloadedDate;
    }

    public String getSampleText() {
        return sampleText;
    }

    /**
     * Unlike the sample fields, this has no Expose annotation, so a Gson instance that excludes
     * unannotated fields neither writes nor reads it.
     */
    private String securityToken;

    public String getSecurityToken() {
        return securityToken;
    }

    public String getShortKey() {
        return (SBConstants.appIsInBangla ? getShortKeyB() : getShortKeyE());
    }

    public String getShortKeyB() {
        return shortKeyB;
    }

    public String getShortKeyE() {
        return shortKeyE;
    }

    public int getStatusType() {
        return statusType;
    }

    public String getTagLine() {
        return tagLine;
    }

    /**
     * Picks a title the same way as getAuthorName, but goes through getTitleB or getTitleE, so the
     * result has also passed through SBConstants.percentageCutOff.
     */
    public String getTitle() {
        return (SBConstants.appIsInBangla ? getTitleB() : getTitleE());
    }

    /**
     * Returns the output of SBConstants.percentageCutOff applied to the stored titleB, not the
     * field itself. A value read back may therefore not match what setTitleB stored, and null
     * handling depends on that helper.
     */
    public String getTitleB() {
        return SBConstants.percentageCutOff(titleB);
    }

    public String getTitleE() {
        return SBConstants.percentageCutOff(titleE);
    }

    public int getTotalBookCount() {
        return totalBookCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalRated() {
        return totalRated;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * book. The list is null until setUserFeedbacks or deserialization fills it.
     */
    public List<Feedback> getUserFeedbacks() {
        return userFeedbacks;
    }

    @Expose
    private List<Feedback> userFeedbacks;

    public int getUserID() {
        return userID;
    }

    public int getUserRating() {
        return userRating;
    }

    /**
     * hasFeedback is kept apart from userFeedbacks, and nothing here keeps the flag in step with
     * whether that list is empty.
     */
    public boolean isHasFeedback() {
        return hasFeedback;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public boolean isSampleFileExists() {
        return sampleFileExists;
    }

    public void setAuthorID(int authorID) {
        this.authorID = authorID;
    }

    public void setAuthorNameB(String authorNameB) {
        this.authorNameB = authorNameB;
    }

    public void setAuthorNameE(String authorNameE) {
        this.authorNameE = authorNameE;
    }

    public void setBookRating(double bookRating) {
        this.bookRating = bookRating;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryNameB(String categoryNameB) {
        this.categoryNameB = categoryNameB;
    }

    public void setCategoryNameE(String categoryNameE) {
        this.categoryNameE = categoryNameE;
    }

    public void setConvertedBDT(double convertedBDT) {
        this.convertedBDT = convertedBDT;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDiscountedConvertedBDT(double discountedConvertedBDT) {
        this.discountedConvertedBDT = discountedConvertedBDT;
    }

    public void setDiscountedPercentage(double discountedPercentage) {
        this.discountedPercentage = discountedPercentage;
    }

    public void setDiscountedPrice(double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public void setDiscountedPriceUSD(double discountedPriceUSD) {
        this.discountedPriceUSD = discountedPriceUSD;
    }

    public void setHasFeedback(boolean hasFeedback) {
        this.hasFeedback = hasFeedback;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsSampleDownloaded(int isSampleDownloaded) {
        this.isSampleDownloaded = isSampleDownloaded;
    }

    public void setIsbnNo(String isbnNo) {
        this.isbnNo = isbnNo;
    }

    public void setLastOpenDate(String lastOpenDate) {
        this.lastOpenDate = lastOpenDate;
    }

    public void setLastOpenPage(int lastOpenPage) {
        this.lastOpenPage = lastOpenPage;
    }

    public void setNoOfSold(int noOfSold) {
        this.noOfSold = noOfSold;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceUSD(double priceUSD) {
        this.priceUSD = priceUSD;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setPublisherID(int publisherID) {
        this.publisherID = publisherID;
    }

    public void setPublisherNameB(String publisherNameB) {
        this.publisherNameB = publisherNameB;
    }

    public void setPublisherNameE(String publisherNameE) {
        this.publisherNameE = publisherNameE;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    public void setPurchasedDate(String purchasedDate) {
        this.purchasedDate = purchasedDate;
    }

    public void setSampleDownloadedDate(String sampleDownloadedDate) {
        this.sampleDownloadedDate = sampleDownloadedDate;
    }

    public void setSampleFileExists(boolean sampleFileExists) {
        this.sampleFileExists = sampleFileExists;
    }

    public void setSampleText(String sampleText) {
        this.sampleText = sampleText;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setShortKeyB(String shortKeyB) {
        this.shortKeyB = shortKeyB;
    }

    public void setShortKeyE(String shortKeyE) {
        this.shortKeyE = shortKeyE;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }

    public void setTitleB(String titleB) {
        this.titleB = titleB;
    }

    public void setTitleE(String titleE) {
        this.titleE = titleE;
    }

    public void setTotalBookCount(int totalBookCount) {
        this.totalBookCount = totalBookCount;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalRated(int totalRated) {
        this.totalRated = totalRated;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through
     * getUserFeedbacks.
     */
    public void setUserFeedbacks(List<Feedback> userFeedbacks) {
        this.userFeedbacks = userFeedbacks;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setUserRating(int userRating) {
        this.userRating = userRating;
    }

}
