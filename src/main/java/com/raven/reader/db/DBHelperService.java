/*
 * Gives the reader one entry point for storing books, bookmarks, highlights, styles, positions and
 * progress, passing most calls straight to a SQLiteBooksDatabase held in a static field. The first
 * constructor call creates that database object and later instances reuse it, while each instance
 * keeps its own Context for notifications. Saving or deleting a visible bookmark, or saving a
 * highlight that is not deleted, loads the book and sends BookmarksUpdated through
 * ReaderApp.tryUpdateBook. getBookByFile resolves a file to a Book, creating or refreshing its
 * stored record as needed.
 */
package com.raven.reader.db;

import android.content.Context;

import com.raven.reader.application.ReaderApp;
import com.raven.reader.application.ReaderApplication;
import com.raven.reader.base.models.BookHighlight;
import com.raven.reader.base.models.BookReadingProgress;
import com.raven.reader.exception.BookReadingException;
import com.raven.reader.formats.BuiltinFormatPlugin;
import com.raven.reader.formats.FormatPlugin;
import com.raven.reader.formats.PluginCollection;
import com.raven.reader.model.Book;
import com.raven.reader.model.BookEvent;
import com.raven.reader.model.Bookmark;
import com.raven.reader.model.FileInfoSet;
import com.raven.reader.model.HighlightingStyle;
import com.raven.reader.model.ZLFile;
import com.raven.reader.model.ZLPhysicalFile;
import com.raven.reader.zlibrary.core.util.RationalNumber;
import com.raven.reader.zlibrary.text.view.ZLTextFixedPosition;
import com.raven.reader.zlibrary.text.view.ZLTextPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DBHelperService {
	public Context context;
	/**
	 * Shared by all instances; it is set only while still null, so later constructors keep the
	 * first one.
	 */
	private static SQLiteBooksDatabase ourDatabase;

	public DBHelperService(Context context) {
		this.context = context;
		if (ourDatabase == null)
			ourDatabase = SQLiteBooksDatabase.getInstance(context);
	}

	/**
	 * Delete a bookmark
	 * @param bookmark
	 */
	public void deleteBookmark(Bookmark bookmark) {
		// An id of -1 is treated as a bookmark that was never stored, so nothing is deleted or
		// announced.
		if (bookmark == null || bookmark.getId() == -1) {
			return;
		}

		ourDatabase.deleteBookmark(bookmark);

		// Only visible bookmarks affect HasBookmark. It is recomputed after the delete, so it
		// stays true while another visible bookmark of the book remains.
		if (bookmark.IsVisible) {
			Book book = getBookById(bookmark.getBookId());
			if (book != null) {
				book.HasBookmark = ourDatabase.hasVisibleBookmark(bookmark
						.getBookId());
				((ReaderApp) ReaderApplication.Instance()).tryUpdateBook(
						BookEvent.BookmarksUpdated, book, context);
			}
		}
	}

	/**
	 * get Book by file
	 * 
	 * @param file
	 * @return
	 */
	public Book getBookByFile(ZLFile file, int groupId) {
		if (file == null) {
			return null;
		}

		final FormatPlugin plugin = PluginCollection.Instance().getPlugin(file);
		if (plugin == null) {
			return null;
		}

		// With a plugin that is not a BuiltinFormatPlugin, only a file that is its own physical
		// file is accepted.
		if (!(plugin instanceof BuiltinFormatPlugin)) {
			if (file != file.getPhysicalFile()) {
				return null;
			}
		}

		ZLFile fileToCreateBook = null;
		try {
			// The plugin may map the given file to a different file to build the book from; a read
			// failure ends in null.
			fileToCreateBook = plugin.realBookFile(file);
		} catch (BookReadingException e1) {
			return null;

		}
		final ZLPhysicalFile physicalFile = fileToCreateBook.getPhysicalFile();
		// A null physical file skips the existence check, while a physical file that is gone gives
		// null.
		if (physicalFile != null && !physicalFile.exists()) {
			return null;
		}

		final FileInfoSet fileInfos = new FileInfoSet(ourDatabase,
				fileToCreateBook);

		final long bookId = fileInfos.getId(fileToCreateBook);
		Book book = ourDatabase.loadBookByFile(bookId, fileToCreateBook);
		if (book != null) {
			book.loadLists(ourDatabase);
		}

		// An existing book whose file info check passes is saved and returned without rereading
		// metadata.
		if (book != null) {
			final boolean upToDate = fileInfos.check(physicalFile,
					physicalFile != fileToCreateBook);
			if (upToDate) {
				saveBook(book);
				return book;
			}
		}

		// Reached for a new or stale book. The file info is stored first, then either a new Book
		// is built with groupId or the existing one rereads its metadata, and the book is saved.
		// groupId is used only for a new book.
		fileInfos.save();

		try {
			if (book == null) {
				book = new Book(fileToCreateBook, groupId);
			} else {
				book.readMetainfo();
			}
		} catch (BookReadingException e2) {
			return null;
		}
		saveBook(book);

		return book;
	}

	/**
	 * get book by book id
	 * 
	 * @param bookId
	 * @return
	 */
	public Book getBookById(long bookId) {
		return ourDatabase.loadBook(bookId);
	}

	/**
	 * get a list of book highlight
	 * 
	 * @param bookId
	 * @return
	 */
	public List<BookHighlight> getBookHighlights(int bookId) {
		return ourDatabase.getBookHighlights(bookId);
	}

	/**
	 * Load Book reading progress
	 * 
	 * @param bookId
	 * @return
	 */
	public BookReadingProgress getBookReadingProgress(long bookId) {
		return ourDatabase.getBookReadingProgress(bookId);
	}

	public List<Long> getDeletedIds(int indexToReturn) {
		return ourDatabase.getDeletedIds(indexToReturn);
	}
	/**
	 * Get an existing style or null
	 * 
	 * @param highlightingStyleId
	 * @return
	 */
	public HighlightingStyle getHighlightingStyle(int highlightingStyleId) {
		// A fresh map is built on each call and filled from loadStyles by style Id, so an unknown
		// id gives null.
		final Map<Integer, HighlightingStyle> styles = Collections
				.synchronizedMap(new TreeMap<Integer, HighlightingStyle>());

		if (styles.isEmpty()) {
			for (HighlightingStyle s : ourDatabase.loadStyles()) {
				styles.put(s.Id, s);
			}
		}
		return styles.get(highlightingStyleId);
	}

	/**
	 * get stored position
	 * 
	 * @param bookId
	 * @return
	 */
	public ZLTextFixedPosition.WithTimestamp getStoredPosition(long bookId) {
		return ourDatabase.getStoredPosition(bookId);
	}

	/**
	 * Get List of highlighting style
	 * 
	 * @return
	 */
	public List<HighlightingStyle> highlightingStyles() {
		final Map<Integer, HighlightingStyle> styles = Collections
				.synchronizedMap(new TreeMap<Integer, HighlightingStyle>());

		if (styles.isEmpty()) {
			for (HighlightingStyle s : ourDatabase.loadStyles()) {
				styles.put(s.Id, s);
			}
		}
		// TreeMap keys are sorted, so the list comes back in ascending style Id order.
		return new ArrayList<HighlightingStyle>(styles.values());
	}

	/**
	 * get a list of book mark
	 * 
	 * @param bookId
	 * @return
	 */
	public List<Bookmark> loadBookmarkList(int bookId) {
		return ourDatabase.loadBookmarks(bookId);
	}

	/**
	 * Save book
	 * 
	 * @param book
	 */
	public void saveBook(Book book) {
		if (book == null)
			return;
		book.save(ourDatabase, true);
	}

	/**
	 * save book highlight
	 * 
	 * @param bookHighlight
	 */
	public void saveBookHighlight(BookHighlight bookHighlight) {
		// The database returns the highlight's book id. A deleted highlight is still stored but
		// sends no update.
		long bookId = ourDatabase.saveBookHighlight(bookHighlight);
		if (bookHighlight.isDelete()) {
			return;
		}
		Book book = getBookById(bookId);

		((ReaderApp) ReaderApplication.Instance()).tryUpdateBook(
				BookEvent.BookmarksUpdated, book, context);

	}

	/**
	 * Highlights are saved in list order, and each one that is not deleted sends its own
	 * BookmarksUpdated event.
	 */
	public void saveBookHighlights(List<BookHighlight> bookHighlights) {
		for (BookHighlight bookHighlight : bookHighlights) {
			saveBookHighlight(bookHighlight);
		}
	}

	/**
	 * save book progress
	 * 
	 * @param bookId
	 * @param progress
	 */
	public void saveBookProgress(long bookId, RationalNumber progress) {
		ourDatabase.saveBookProgress(bookId, progress);
	}

	/**
	 * Save book reading progress
	 * 
	 * @param bookReadingProgress
	 */
	public void saveBookReadingProgress(BookReadingProgress bookReadingProgress) {
		ourDatabase.saveBookReadingProgress(bookReadingProgress);
	}

	/**
	 * save Book mark
	 * 
	 * @param bookmark
	 */
	public void saveBookmark(Bookmark bookmark) {

		if (bookmark != null) {
			// The id from the database is written back, so later deletes and updates address the
			// stored row.
			long id = ourDatabase.saveBookmark(bookmark);
			bookmark.setId(id);
			if (bookmark.IsVisible) {
				Book book = getBookById(bookmark.getBookId());
				if (book != null) {
					// Set to true without a query, because a visible bookmark for this book was
					// just saved.
					book.HasBookmark = true;
					// A failing notification is printed and swallowed, and the bookmark stays
					// saved.
					try {
						((ReaderApp) ReaderApplication.Instance())
								.tryUpdateBook(BookEvent.BookmarksUpdated, book,
										context);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	public void storePosition(long bookId, ZLTextPosition position) {
		ourDatabase.storePosition(bookId, position);
	}

	public void updateBookmarkId(long oldId, long newId) {
		ourDatabase.updateBookmarkId(oldId, newId);
	}

	public void updateDeletedIdAsSynced(long id) {
		ourDatabase.updateDeletedIdAsSynced(id);
	}
}
