/*
 * Groups store books under a section name held in Bengali and English, with an int type and a sort
 * order. getBookCategory chooses the name from SBConstants.appIsInBangla on each call.
 */
package com.raven.reader.base.models;

import com.raven.reader.base.utils.SBConstants;

import java.util.ArrayList;

public class HomeBookCategory {

	private String bookCategoryB, bookCategoryE;
	private int type;
	/**
	 * Only stored here; nothing in this class sorts by it or checks it for duplicates.
	 */
	private int sortOrder;
	private ArrayList<BookStoreBook> books;

	public String getBookCategory() {
		return (SBConstants.appIsInBangla ? getBookCategoryB() : getBookCategoryE());
	}

	public String getBookCategoryB() {
		return bookCategoryB;
	}

	public String getBookCategoryE() {
		return bookCategoryE;
	}

	/**
	 * The list is returned and stored by reference, not copied.
	 */
	public ArrayList<BookStoreBook> getBooks() {
		return books;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public int getType() {
		return type;
	}

	public void setBookCategoryB(String bookCategoryB) {
		this.bookCategoryB = bookCategoryB;
	}

	public void setBookCategoryE(String bookCategoryE) {
		this.bookCategoryE = bookCategoryE;
	}

	public void setBooks(ArrayList<BookStoreBook> books) {
		this.books = books;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setType(int type) {
		this.type = type;
	}
}
