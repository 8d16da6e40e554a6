/*
 * Holds one book's saved reading progress: the page reached, the total page count, creation and
 * modification dates as strings, and an int sync flag. It is a plain mutable holder with no
 * checks, so nothing here keeps alreadyReadingPage within totalPage.
 */
package com.raven.reader.base.models;

public class BookReadingProgress {

	/**
	 * All five ints start at 0. isSynced is an int here, while BookHighlight uses a boolean for
	 * its sync flag.
	 */
	private int id, bookId, alreadyReadingPage, totalPage, isSynced;
	private String creationDate, modificationDate;

	public int getAlreadyReadingPage() {
		return alreadyReadingPage;
	}

	public int getBookId() {
		return bookId;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public int getId() {
		return id;
	}

	public int getIsSynced() {
		return isSynced;
	}

	public String getModificationDate() {
		return modificationDate;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setAlreadyReadingPage(int alreadyReadingPage) {
		this.alreadyReadingPage = alreadyReadingPage;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsSynced(int isSynced) {
		this.isSynced = isSynced;
	}

	public void setModificationDate(String modificationDate) {
		this.modificationDate = modificationDate;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	
	

}
