/*
 * Holds one marked text range in a book: a start position (paragraph, word, character), an end
 * position, a style id, and optional bookmark text and a note. It also carries sync bookkeeping: a
 * local id and times as longs, plus a server id and server dates as strings. Gson's SerializedName
 * maps serverId, serverCreationDate and serverModificationDate to the JSON names id, creationTime
 * and modificationTime. The class has no checks, so keeping the start before the end and the sync
 * fields consistent is left to the code that sets them.
 */
package com.raven.reader.base.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookHighlight {

	private long bookId;
	/**
	 * paragraph, word and character give the start of the range, and endParagraph, endWord and
	 * endCharacter give its end. visible and hasNote are ints, not booleans.
	 */
	private int  userId, visible, paragraph,character,
			word, hasNote,styleId;
	private String accessTime,note,bookmarkText,modelId;
	private int endParagraph,endCharacter,endWord;
	private int accessCounter;
	/**
	 * Gson reads fields directly, so without SerializedName this field appears in JSON under the
	 * name isDelete. Its accessors are isDelete() and setDelete().
	 */
	private boolean isDelete=false;

	
	/**
	 * Expose marks the local id, local times and isSynced. Whether that changes JSON output
	 * depends on whether the Gson instance is built to exclude fields that lack the annotation.
	 */
	@Expose
	private long localId;

	/**
	 * serverId has no initializer and reads 0 until set.
	 */
	@SerializedName("id")
	private long serverId;
	/**
	 * The server dates are kept as strings exactly as they were set, while the local times are
	 * longs. No conversion between the two happens in this class.
	 */
	@SerializedName("creationTime")
	private String serverCreationDate;
	@SerializedName("modificationTime")
	private String serverModificationDate;
	@Expose
	private long localCreationTime;
	@Expose
	private long localModificationTime;
	/**
	 * Starts false, so a newly built highlight counts as unsynced until setSynced(true) is called.
	 */
	@Expose
	private boolean isSynced = false;
	
	
	
	;
	
	
	
	public int getAccessCounter() {
		return accessCounter;
	}
	public String getAccessTime() {
		return accessTime;
	}
	public long getBookId() {
		return bookId;
	}
	public String getBookmarkText() {
		return bookmarkText;
	}
	public int getCharacter() {
		return character;
	}
	public int getEndCharacter() {
		return endCharacter;
	}
	public int getEndParagraph() {
		return endParagraph;
	}
	public int getEndWord() {
		return endWord;
	}
	public int getHasNote() {
		return hasNote;
	}

	public long getLocalCreationTime() {
		return localCreationTime;
	}
	public long getLocalId() {
		return localId;
	}
	public long getLocalModificationTime() {
		return localModificationTime;
	}
	public String getModelId() {
		return modelId;
	}
	public String getNote() {
		return note;
	}
	public int getParagraph() {
		return paragraph;
	}
	
	public String getServerCreationDate() {
		return serverCreationDate;
	}
	public long getServerId() {
		return serverId;
	}
	public String getServerModificationDate() {
		return serverModificationDate;
	}
	public int getStyleId() {
		return styleId;
	}
	public int getUserId() {
		return userId;
	}
	public int getVisible() {
		return visible;
	}
	public int getWord() {
		return word;
	}
	public boolean isDelete() {
		return isDelete;
	}
	
	public boolean isSynced() {
		return isSynced;
	}
	public void setAccessCounter(int accessCounter) {
		this.accessCounter = accessCounter;
	}
	public void setAccessTime(String accessTime) {
		this.accessTime = accessTime;
	}
	public void setBookId(long bookId) {
		this.bookId = bookId;
	}
	public void setBookmarkText(String bookmarkText) {
		this.bookmarkText = bookmarkText;
	}
	public void setCharacter(int character) {
		this.character = character;
	}
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
	public void setEndCharacter(int endCharacter) {
		this.endCharacter = endCharacter;
	}
	public void setEndParagraph(int endParagraph) {
		this.endParagraph = endParagraph;
	}
	public void setEndWord(int endWord) {
		this.endWord = endWord;
	}
	public void setHasNote(int hasNote) {
		this.hasNote = hasNote;
	}

	public void setLocalCreationTime(long localCreationTime) {
		this.localCreationTime = localCreationTime;
	}
	public void setLocalId(long localId) {
		this.localId = localId;
	}
	public void setLocalModificationTime(long localModificationTime) {
		this.localModificationTime = localModificationTime;
	}
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setParagraph(int paragraph) {
		this.paragraph = paragraph;
	}
	
	public void setServerCreationDate(String serverCreationDate) {
		this.serverCreationDate = serverCreationDate;
	}
	public void setServerId(long serverId) {
		this.serverId = serverId;
	}
	public void setServerModificationDate(String serverModificationDate) {
		this.serverModificationDate = serverModificationDate;
	}
	public void setStyleId(int styleId) {
		this.styleId = styleId;
	}
	public void setSynced(boolean isSynced) {
		this.isSynced = isSynced;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setVisible(int visible) {
		this.visible = visible;
	}
	public void setWord(int word) {
		this.word = word;
	}
	
	
	

}
