// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.raven.reader.db.BooksDatabase;
import com.raven.reader.exception.BookReadingException;
import com.raven.reader.formats.FormatPlugin;
import com.raven.reader.formats.PluginCollection;
import com.raven.reader.zlibrary.core.util.RationalNumber;

/** A book of books.db; its id is the store's book id. */
public class Book implements Parcelable {
    public final ZLFile File;
    public boolean HasBookmark;
    private final long myId;
    private String myTitle;
    private String myEncoding;
    private String myLanguage;
    private RationalNumber myProgress;

    public Book(long id, ZLFile file, String title, String encoding, String language) {
        myId = id;
        File = file;
        myTitle = title;
        myEncoding = encoding;
        myLanguage = language;
    }

    public Book(ZLFile file, int groupId) throws BookReadingException {
        this(groupId, file, null, null, null);
        readMetainfo();
    }

    public long getId() {
        return myId;
    }

    public String getTitle() {
        return myTitle;
    }

    public String getLanguage() {
        return myLanguage;
    }

    public String getEncodingNoDetection() {
        return myEncoding;
    }

    public void updateFrom(Book book) {
        myTitle = book.myTitle;
        myEncoding = book.myEncoding;
        myLanguage = book.myLanguage;
        HasBookmark = book.HasBookmark;
    }

    public FormatPlugin getPlugin() {
        return PluginCollection.Instance().getPlugin(File);
    }

    public void setProgress(RationalNumber progress) {
        myProgress = progress;
    }

    /** Inserts the Books row when missing; force rewrites an existing one. */
    public void save(BooksDatabase database, boolean force) {
        if (database.loadBook(myId) == null) {
            database.insertBookInfo(myId, File, myEncoding, myLanguage, myTitle);
        } else if (force) {
            database.updateBookInfo(myId, new FileInfoSet(database, File).getId(File), myEncoding, myLanguage, myTitle);
        }
    }

    public void loadLists(BooksDatabase database) {
        HasBookmark = database.hasVisibleBookmark(myId);
    }

    /** Title and language from the EPUB's OPF; a book without a title is named after its file. */
    public void readMetainfo() throws BookReadingException {
        final String[] meta = NativeBookModel.readMetainfo(File);
        myTitle = meta[0] != null ? meta[0] : File.getPath().substring(File.getPath().lastIndexOf('/') + 1);
        myLanguage = meta[1];
        myEncoding = "utf-8";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Book && ((Book) o).myId == myId;
    }

    @Override
    public int hashCode() {
        return (int) myId;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(myId);
        out.writeString(File.getPath());
        out.writeString(myTitle);
        out.writeString(myEncoding);
        out.writeString(myLanguage);
    }

    public static final Creator<Book> CREATOR = new Creator<Book>() {
        public Book createFromParcel(Parcel in) {
            return new Book(in.readLong(), ZLFile.createFileByPath(in.readString()), in.readString(), in.readString(), in.readString());
        }

        public Book[] newArray(int size) {
            return new Book[size];
        }
    };
}
