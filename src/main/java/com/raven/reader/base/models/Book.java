/*
 * Holds one book's catalog, price, file, protection and reading-state values as a plain mutable
 * object, plus a comparator that sorts books by last-read time. The getters for title, author and
 * category choose between an English and a Bangla value by reading the static
 * SBConstants.appIsInBangla flag on every call, so the same object can return different text after
 * that flag changes. getExtension reduces whatever was stored to one of two suffixes. Most fields
 * start with defaults (empty strings, zero flags, -1 sizes), so a new book can be read before
 * every setter has run.
 */
package com.raven.reader.base.models;

import com.raven.reader.base.utils.SBConstants;

import java.util.Comparator;
import java.util.Date;

public class Book {

	/**
	 * One shared instance serves every sort, since the comparator keeps no state. Its private
	 * constructor leaves Book as the only place that can create one.
	 */
	public static final Comparator<Book> MODIFIED_BY_COMPARATOR = new ModifiedComparator();

	public static class ModifiedComparator implements Comparator<Book> {

		private ModifiedComparator() {
		}

		/**
		 * Orders by last-read time, newest first (arguments are compared in reverse). Books with a
		 * null lastRead sort after all dated books. A null book on either side returns 0, so it
		 * counts as equal to everything; this is not a strict ordering when null books are mixed in.
		 */
		@Override
		public int compare(Book book1, Book book2) {
			if (book1 == null || book2 == null)
				return 0;
			// Only lastRead is compared, so books with equal or both-null dates tie, and a stable
			// sort such as Collections.sort keeps them in their incoming order. Example: book1
			// read at 10:00 and book2 at 09:00 gives 09:00.compareTo(10:00), a negative value, so
			// book1 comes first.
			Date modifiedTime1 = book1.getLastRead();
			Date modifiedTime2 = book2.getLastRead();
			// When both dates exist they are compared directly. Swapping modifiedTime2 and
			// modifiedTime1 would flip it to oldest first.
			if (modifiedTime1!=null && modifiedTime2 !=null)
				return modifiedTime2.compareTo(modifiedTime1);
			else if (modifiedTime1 != null)
				return -1;
			else if (modifiedTime2 != null)
				return 1;
			else
				return 0;
		}
	}
	;

	private int id;
	/**
	 * These strings start as "" rather than null, so their getters return non-null values unless a
	 * setter was passed null.
	 */
	private String subject = "", type = "", date = "", language = "";
	private int userId, authorId, categoryId, publisherId;
	/**
	 * extension has no initializer and starts null; getExtension turns null into a suffix.
	 */
	private String fileName = "", secretKey = "", extension;
	/**
	 * Doubles without an initializer start at 0.0, so an unset price reads as zero and cannot be
	 * told apart from a real zero price.
	 */
	private double position = 0, price, convertedBDT, discountedPrice,discountedConvertedBDT,
			discountedPercentage;
	/**
	 * fileSize starts at -1 rather than the Java default 0, while totalPage has no initializer and
	 * starts at 0.
	 */
	private int isFixedLayout = 0, isGlobalPagination = 0, isDownloaded = 0, fileSize = -1, customOrder = 0,
			totalPage;
	private String url = "", coverUrl = "";
	/**
	 * lastRead stays null until set, and the comparator places null dates after all dated books.
	 */
	private Date lastRead;
	/**
	 * downSize also starts at -1. res0, res1 and res2 are only stored and returned here.
	 */
	private int downSize = -1, isRead = 0, isRTL = 0, isVerticalWriting = 0, res0 = 0, res1 = 0, res2 = 0;
	private String etc = "";
	private int spread = 0, orientation = 0;
	/**
	 * categoryNameE, publisherNameE, publisherNameB and categoryNameB have no initializer and
	 * start null, unlike the other strings in this declaration.
	 */
	private String titleEng = "", titleBangla = "", publishedDate = "", authorName = "", authorNameE = "",
			categoryNameE, publisherNameE, publisherNameB,categoryNameB;
	private int isFavorite = 0, changeStatus = 0;
	private String purchaseDate = "";
	private double bookRating = 0;
	private double priceUSD, discountedPriceUSD;
	/**
	 * Each protection level is an int flag paired with a key string. The class does not check that
	 * a key is present when its flag is set.
	 */
	private int isFirstLebelProtection = 0;
	private String firstLebelProtectionKey = "";

	private int isSecondLebelProtection = 0;
	private String secondLebelProtectionKey = "";
	private String startingKey = "";
	/**
	 * startingId starts at -1, not 0.
	 */
	private int startingId = -1;

	public int getAuthorId() {
		return authorId;
	}

	/**
	 * Maps a null name to "", while getAuthorNameE returns its field unchanged. As a result
	 * getAuthorNameL can return null in English mode but not in Bangla mode.
	 */
	public String getAuthorName() {
		return authorName==null?"":authorName;
	}

	public String getAuthorNameE() {
		return authorNameE;
	}

	/**
	 * Reads the static language flag on each call rather than caching it, so the result follows
	 * the current app language.
	 */
	public String getAuthorNameL() {
		
		if (!SBConstants.appIsInBangla)
			return getAuthorNameE();
		else
			return getAuthorName();
	}

	public double getBookRating() {
		return bookRating;
	}

	public int getCategoryId() {
		return categoryId;
	}

	/**
	 * Neither category name has a default or a null guard, so this can return null in either
	 * language.
	 */
	public String getCategoryName() {
		
		if (!SBConstants.appIsInBangla)
			return getCategoryNameE();
		else
			return getCategoryNameB();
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

	public int getDownSize() {
		return downSize;
	}

	public String getEtc() {
		return etc;
	}

	/**
	 * Only the exact string ".pdf" is kept. Null, blank or whitespace-only values, and anything
	 * else such as "pdf", ".PDF" or ".mobi", all return ".epub", because equals is case-sensitive.
	 */
	public String getExtension() {

		if (extension == null || extension.trim().isEmpty())
			return ".epub";
		else if (extension.equals(".pdf"))
			return extension;
		else
			return ".epub";
	}

	public String getFileName() {
		return fileName;
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getFirstLebelProtectionKey() {
		return firstLebelProtectionKey;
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

	public int getIsFirstLebelProtection() {
		return isFirstLebelProtection;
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

	public int getIsSecondLebelProtection() {
		return isSecondLebelProtection;
	}

	public int getIsVerticalWriting() {
		return isVerticalWriting;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * Returns the stored Date object itself, so mutating it changes this book's sort key.
	 */
	public Date getLastRead() {
		return lastRead;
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

	public String getPublisherNameB() {
		return publisherNameB;
	}

	public String getPublisherNameE() {
		return publisherNameE;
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

	public String getSecondLebelProtectionKey() {
		return secondLebelProtectionKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public int getSpread() {
		return spread;
	}

	public int getStartingId() {
		return startingId;
	}

	public String getStartingKey() {
		return startingKey;
	}

	public String getSubject() {
		return subject;
	}

	/**
	 * The English path goes through getTitleEng, which maps null to "". The Bangla path returns
	 * titleBangla as stored, and that value can be null.
	 */
	public String getTitle() {
		if (!SBConstants.appIsInBangla)
			return getTitleEng();
		else
			return getTitleBangla();
	}

	public String getTitleBangla() {
		return titleBangla;
	}

	public String getTitleEng() {
		return titleEng==null?"":titleEng;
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

	/**
	 * Accepts null; getAuthorName later turns it into "".
	 */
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

	public void setDownSize(int downSize) {
		this.downSize = downSize;
	}

	public void setEtc(String etc) {
		this.etc = etc;
	}

	/**
	 * Stores the raw value. Normalisation happens only on read, so the field can hold a value that
	 * getExtension never returns.
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setFirstLebelProtectionKey(String firstLebelProtectionKey) {
		this.firstLebelProtectionKey = firstLebelProtectionKey;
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

	public void setIsFirstLebelProtection(int isFirstLebelProtection) {
		this.isFirstLebelProtection = isFirstLebelProtection;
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

	public void setIsSecondLebelProtection(int isSecondLebelProtection) {
		this.isSecondLebelProtection = isSecondLebelProtection;
	}

	public void setIsVerticalWriting(int isVerticalWriting) {
		this.isVerticalWriting = isVerticalWriting;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Changes the key that MODIFIED_BY_COMPARATOR sorts on. A list that was already sorted does
	 * not reorder itself until it is sorted again.
	 */
	public void setLastRead(Date lastRead) {
		this.lastRead = lastRead;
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

	public void setPublisherNameB(String publisherNameB) {
		this.publisherNameB = publisherNameB;
	}

	public void setPublisherNameE(String publisherNameE) {
		this.publisherNameE = publisherNameE;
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

	public void setSecondLebelProtectionKey(String secondLebelProtectionKey) {
		this.secondLebelProtectionKey = secondLebelProtectionKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void setSpread(int spread) {
		this.spread = spread;
	}

	public void setStartingId(int startingId) {
		this.startingId = startingId;
	}

	public void setStartingKey(String startingKey) {
		this.startingKey = startingKey;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTitleBangla(String titleBangla) {
		this.titleBangla = titleBangla;
	}

	/**
	 * Accepts null; getTitleEng and getTitle in English mode turn it into "".
	 */
	public void setTitleEng(String titleEng) {
		this.titleEng = titleEng;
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
