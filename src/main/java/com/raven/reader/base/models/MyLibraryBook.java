/*
 * Holds one book record in the user's library as a mutable bean: each field is private and has a
 * plain getter and setter, with no constructor logic or validation, and defaults are Java's zero
 * and null. Three getters (getAuthorNameL, getCategoryName and getTitle) read the static
 * SBConstants.appIsInBangla flag on each call and return one of two stored text variants, so the
 * same object reads differently if that flag changes. Flag-named properties such as isFavorite,
 * isDownloaded, isDeleted and isRead are held as ints rather than booleans, and all date-like
 * values are unparsed strings.
 */
package com.raven.reader.base.models;

import com.raven.reader.base.utils.SBConstants;

public class MyLibraryBook {

    private int authorId;

    /**
     * authorNameE and authorName are the pair that getAuthorNameL chooses between; authorName is
     * the one picked when appIsInBangla is true.
     */
    private String authorNameE;

    private String authorName;

    private double bookRating;

    private int categoryId;

    private String categoryNameE;

    private String categoryNameB;

    private String coverUrl;

    /**
     * Date-like values (date, lastRead, purchaseDate, modificationDate, publishedDate) are raw
     * strings; nothing here parses or orders them, so any format is accepted.
     */
    private String date;

    /**
     * fileSize and downSize are independent doubles with no unit fixed by this class and no check
     * that downSize stays within fileSize.
     */
    private double fileSize;

    private String fileName;

    private String extension;

    private double downSize;

    private int id;

    private String language;

    private String lastRead;

    private int publisherId;

    private String subject;

    private String titleE;

    private String titleB;

    private int totalPage;

    private String type;

    private String url;

    private int userId;

    /**
     * position is stored exactly as given; the class does not clamp it to any range.
     */
    private double position;

    /**
     * Each price field is set on its own, so discountedPercentage is not derived: setting price
     * 200 and discountedPrice 150 leaves discountedPercentage at whatever was last set rather than
     * 25. The same holds for the USD and converted variants.
     */
    private double price;

    private double discountedPrice;

    /**
     * Like the other is-prefixed fields this is an int and any value is accepted, so code treating
     * it as a flag must agree on which numbers mean set.
     */
    private int isFavorite;

    private double priceUSD;

    private double discountedPriceUSD;

    private double convertedBDT;

    private double discountedConvertedBDT;

    private double discountedPercentage;

    private String purchaseDate;

    private int isDownloaded;

    private String etc;

    private int changeStatus;

    /**
     * isDeleted is reached through getDeleted and setDeleted, not getIsDeleted, unlike isRead and
     * the other is-prefixed fields.
     */
    private int isDeleted;
    private int isRead;

    private String publisherName;

    private String modificationDate;

    /**
     * A plain int; the class itself never sorts by it.
     */
    private int customOrder;

    private String publishedDate;

    /**
     * The values from isFixedLayout through spread are ints that this class stores and returns
     * without interpreting them.
     */
    private int isFixedLayout;

    private int isGlobalPagination;

    private int isRTL;

    private int isVerticalWriting;

    private int orientation;

    /**
     * res0, res1 and res2 have accessors and no other use in this class.
     */
    private int res0;

    private int res1;

    private int res2;

    private int spread;

    public int getAuthorId() {
        return authorId;
    }

    /**
     * Returns the raw authorName field whatever the language; getAuthorNameL is the language-aware
     * accessor.
     */
    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorNameE() {
        return authorNameE;
    }

    /**
     * With appIsInBangla true this returns authorName, otherwise authorNameE. There is no
     * fallback, so a record with only authorNameE set yields null while the flag is true.
     */
    public String getAuthorNameL() {
        return SBConstants.appIsInBangla ? getAuthorName() : getAuthorNameE();
    }

    public double getBookRating() {
        return bookRating;
    }

    public int getCategoryId() {
        return categoryId;
    }

    /**
     * Returns categoryNameB when appIsInBangla is true and categoryNameE otherwise, passing a null
     * in the chosen variant straight through.
     */
    public String getCategoryName() {
        return SBConstants.appIsInBangla ? getCategoryNameB() : getCategoryNameE();
    }

    public String getCategoryNameB() {
        return categoryNameB;
    }

    public String getCategoryNameE() {
        return categoryNameE;
    }

    public int getChangeStatus() {
        return changeStatus;
    }

    public double getConvertedBDT() {
        return convertedBDT;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getCustomOrder() {
        return customOrder;
    }

    public String getDate() {
        return date;
    }

    /**
     * Reads the isDeleted field; the name drops the is prefix used by the other flag getters.
     */
    public int getDeleted() {
        return isDeleted;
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

    public double getDownSize() {
        return downSize;
    }

    public String getEtc() {
        return etc;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileName() {
        return fileName;
    }

    public double getFileSize() {
        return fileSize;
    }

    public int getId() {
        return id;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getIsFixedLayout() {
        return isFixedLayout;
    }

    public int getIsGlobalPagination() {
        return isGlobalPagination;
    }

    public int getIsRTL() {
        return isRTL;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getIsVerticalWriting() {
        return isVerticalWriting;
    }

    public String getLanguage() {
        return language;
    }

    public String getLastRead() {
        return lastRead;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public int getOrientation() {
        return orientation;
    }

    public double getPosition() {
        return position;
    }

    public double getPrice() {
        return price;
    }

    public double getPriceUSD() {
        return priceUSD;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public int getPublisherId() {
        return publisherId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public int getRes0() {
        return res0;
    }

    public int getRes1() {
        return res1;
    }

    public int getRes2() {
        return res2;
    }

    public int getSpread() {
        return spread;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Uses the same selection as getCategoryName: titleB when appIsInBangla is true, titleE
     * otherwise, with no fallback if the chosen one is null.
     */
    public String getTitle() {
        return SBConstants.appIsInBangla ? getTitleB() : getTitleE();
    }

    public String getTitleB() {
        return titleB;
    }

    public String getTitleE() {
        return titleE;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getUserId() {
        return userId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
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

    public void setChangeStatus(int changeStatus) {
        this.changeStatus = changeStatus;
    }

    public void setConvertedBDT(double convertedBDT) {
        this.convertedBDT = convertedBDT;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCustomOrder(int customOrder) {
        this.customOrder = customOrder;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeleted(int deleted) {
        isDeleted = deleted;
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

    public void setDownSize(double downSize) {
        this.downSize = downSize;
    }

    public void setEtc(String etc) {
        this.etc = etc;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsFixedLayout(int isFixedLayout) {
        this.isFixedLayout = isFixedLayout;
    }

    public void setIsGlobalPagination(int isGlobalPagination) {
        this.isGlobalPagination = isGlobalPagination;
    }

    public void setIsRTL(int isRTL) {
        this.isRTL = isRTL;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setIsVerticalWriting(int isVerticalWriting) {
        this.isVerticalWriting = isVerticalWriting;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }

    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceUSD(double priceUSD) {
        this.priceUSD = priceUSD;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setRes0(int res0) {
        this.res0 = res0;
    }

    public void setRes1(int res1) {
        this.res1 = res1;
    }

    public void setRes2(int res2) {
        this.res2 = res2;
    }

    public void setSpread(int spread) {
        this.spread = spread;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTitleB(String titleB) {
        this.titleB = titleB;
    }

    public void setTitleE(String titleE) {
        this.titleE = titleE;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
