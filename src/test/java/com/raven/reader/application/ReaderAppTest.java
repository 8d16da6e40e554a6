/*
 * Builds a small two-chapter EPUB in the app cache, opens it through DBHelperService and
 * BookModel, and checks the parsed title, paragraph count and table of contents. The model has to
 * be set on ReaderApp and its text model given to app.BookTextView before ChapterListActivity is
 * built, since the chapter list is expected to show that model's table of contents. A click on a
 * chapter is then expected to move the same text view.
 */
package com.raven.reader.application;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.raven.reader.activity.ChapterListActivity;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.db.DBHelperService;
import com.raven.reader.model.Book;
import com.raven.reader.model.BookModel;
import com.raven.reader.model.TOCTree;
import com.raven.reader.model.ZLFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import raven.reader.dev.HostTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(HostTestRunner.class)
public class ReaderAppTest {

    /**
     * Writes a zip whose container.xml points at OEBPS/book.opf, a package with two spine
     * chapters, and a nav document whose second link targets the #end anchor inside c2. The first
     * chapter repeats one sentence 70 times so it is long. FileOutputStream truncates, so each
     * call replaces any earlier file of the same name.
     */
    private static File epub() throws Exception {
        File file = new File(BaseApplication.getContext().getCacheDir(), "5.epub");
        String[][] entries = {
                {"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/book.opf\"/></rootfiles></container>"},
                {"OEBPS/book.opf", "<package><metadata><dc:title>Two Rivers</dc:title><dc:language>bn</dc:language></metadata>"
                        + "<manifest><item id=\"nav\" href=\"nav.xhtml\" properties=\"nav\" media-type=\"application/xhtml+xml\"/>"
                        + "<item id=\"c1\" href=\"text/c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                        + "<item id=\"c2\" href=\"text/c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                        + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>"},
                {"OEBPS/nav.xhtml", "<html><body><nav epub:type=\"toc\"><ol><li><a href=\"text/c1.xhtml\">One</a></li>"
                        + "<li><a href=\"text/c2.xhtml#end\">Two &amp; last</a></li></ol></nav></body></html>"},
                {"OEBPS/text/c1.xhtml", "<html><head><title>x</title></head><body><h1>One</h1><p>" + "First words here. ".repeat(70) + "</p></body></html>"},
                {"OEBPS/text/c2.xhtml", "<html><body><h1>Two</h1><p>Middle.</p><p id=\"end\">The end.</p></body></html>"}};
        // Try-with-resources closes the zip stream, which writes the archive's central directory
        // before the file is handed back and read.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    @Test
    public void theChapterListShowsTheEpubsTableOfContents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DBHelperService service = new DBHelperService(activity);
        ReaderApp app = new ReaderApp(activity, service);
        // The second argument is the id the book is stored under, which the next assertion reads
        // back as 5.
        Book book = service.getBookByFile(ZLFile.createFileByPath(epub().getPath()), 5);
        assertEquals(5, book.getId());
        assertEquals("Two Rivers", book.getTitle());

        app.Model = BookModel.createModel(book);
        app.BookTextView.setModel(app.Model.getTextModel());
        // The text model is expected to hold five paragraphs for the two short chapters with their
        // headings.
        assertEquals(5, app.Model.getTextModel().getParagraphsNumber());
        assertEquals(4, app.Model.TOCTree.getTreeByParagraphNumber(2).getReference().ParagraphIndex);

        ChapterListActivity chapters = Robolectric.buildActivity(ChapterListActivity.class).setup().get();
        assertEquals(2, chapters.getListView().getAdapter().getCount());
        assertEquals("One", ((TOCTree) chapters.getListView().getAdapter().getItem(0)).getText());
        assertEquals("Two & last", ((TOCTree) chapters.getListView().getAdapter().getItem(1)).getText());

        // Position 1 is the second entry, the #end link, and the click is expected to move the
        // shared text view to page 3.
        chapters.getListView().performItemClick(null, 1, 1);
        assertEquals(3, app.BookTextView.pagePosition().Current);
    }
}
