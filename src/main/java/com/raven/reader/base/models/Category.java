/*
 * Describes a book subject by its id, its name in Bengali and in English, and how many books it
 * holds. getSubjectName picks one of the two names from the static SBConstants.appIsInBangla flag
 * each time it is called.
 */
package com.raven.reader.base.models;

import com.raven.reader.base.utils.SBConstants;

public class Category {

	private int subjectId;
	private String subjectNameBengali;
	private String subjectNameEnglish;
	private int totalBooks;

	/**
	 * Leaves the id and count at 0 and both names null until the setters run, so getSubjectName
	 * returns null before then.
	 */
	public Category() {

	}

	public Category(int subjectId, String subjectNameBengali, String subjectNameEnglish, int totalBooks) {
		this.subjectId = subjectId;
		this.subjectNameBengali = subjectNameBengali;
		this.subjectNameEnglish = subjectNameEnglish;
		this.totalBooks = totalBooks;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return (SBConstants.appIsInBangla ? getSubjectNameBengali() : getSubjectNameEnglish());
	}

	public String getSubjectNameBengali() {
		return subjectNameBengali;
	}

	public String getSubjectNameEnglish() {
		return subjectNameEnglish;
	}

	public int getTotalBooks() {
		return totalBooks;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public void setSubjectNameBengali(String subjectNameBengali) {
		this.subjectNameBengali = subjectNameBengali;
	}

	public void setSubjectNameEnglish(String subjectNameEnglish) {
		this.subjectNameEnglish = subjectNameEnglish;
	}

	public void setTotalBooks(int totalBooks) {
		this.totalBooks = totalBooks;
	}
}
