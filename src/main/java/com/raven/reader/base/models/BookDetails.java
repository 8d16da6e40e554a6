/*
 * Carries one book-detail result: a single book in data, three lists of related books, and a
 * status code, status message and last sync date. Each field starts null or 0 until its setter
 * runs. The list getters return the stored ArrayList objects themselves, so changes a caller makes
 * to a returned list also show up here.
 */
package com.raven.reader.base.models;

import java.util.ArrayList;

public class BookDetails {

	private BookStoreBook data;

	/**
	 * The three lists start null, not empty, so code that iterates a getter's result needs a null
	 * check until the list has been set.
	 */
	private ArrayList<BookStoreBook> bookCategoryData, bookAuthorData, bookRecentData;
	private String statusMessage, lastSyncDate;
	/**
	 * statusCode starts at 0 when it is never set.
	 */
	private int statusCode;

	public ArrayList<BookStoreBook> getBookAuthorData() {
		return bookAuthorData;
	}

	public ArrayList<BookStoreBook> getBookCategoryData() {
		return bookCategoryData;
	}

	public ArrayList<BookStoreBook> getBookRecentData() {
		return bookRecentData;
	}

	public BookStoreBook getData() {
		return data;
	}

	public String getLastSyncDate() {
		return lastSyncDate;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setBookAuthorData(ArrayList<BookStoreBook> bookAuthorData) {
		this.bookAuthorData = bookAuthorData;
	}

	public void setBookCategoryData(ArrayList<BookStoreBook> bookCategoryData) {
		this.bookCategoryData = bookCategoryData;
	}

	public void setBookRecentData(ArrayList<BookStoreBook> bookRecentData) {
		this.bookRecentData = bookRecentData;
	}

	public void setData(BookStoreBook data) {
		this.data = data;
	}

	public void setLastSyncDate(String lastSyncDate) {
		this.lastSyncDate = lastSyncDate;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

}
