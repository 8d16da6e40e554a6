/*
 * Static helpers that act on a ReaderApp: changing font size and colour profile, moving the
 * selection cursor, following hyperlinks and opening URLs, and starting the activities for
 * bookmarks, notes, the table of contents, sharing and the dictionary. The panel and navigation
 * helpers do nothing unless the host activity is a ReaderActivity. Helpers that change what is
 * drawn end by calling repaint on the view widget, with some calling reset first, so the page
 * shows the new state. Font size and colour profile are also written to the app preferences, so
 * the choice is stored as well as applied.
 */
package com.raven.reader.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.raven.reader.activity.ActivityNote;
import com.raven.reader.activity.ActivityNoteEdit;
import com.raven.reader.activity.BookmarksActivity;
import com.raven.reader.activity.ChapterListActivity;
import com.raven.reader.activity.ReaderActivity;
import com.raven.reader.application.ReaderApp;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.dictionary.DictionaryManager;
import com.raven.reader.model.Bookmark;
import com.raven.reader.view.BaseReaderView;
import com.raven.reader.view.RavenTextView;
import com.raven.reader.view.TextRegion;
import com.raven.reader.zlibrary.core.resources.ZLResource;
import com.raven.reader.zlibrary.text.model.ZLTextModel;
import com.raven.reader.zlibrary.text.view.ZLTextHyperlink;
import com.raven.reader.zlibrary.text.view.ZLTextHyperlinkRegionSoul;
import com.raven.reader.zlibrary.text.view.ZLTextWordRegionSoul;
import com.raven.reader.zlibrary.text.view.style.RangeOption;

import java.util.List;

import androidx.browser.customtabs.CustomTabsIntent;

public class ReaderUtil {

    /**
     * Adds delta to the base style's font size option. The value saved to preferences is read back
     * from the option rather than taken from the sum, so the stored size is whatever the option
     * holds.
     */
    public static void changeFontSize(ReaderApp fbview, int delta) {
        RangeOption fontSizeOption = fbview.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption;
        fontSizeOption.setValue(fontSizeOption.getValue() + delta);
        BaseApplication.getSbPreferences().setReaderFontSize(fontSizeOption.getValue());
        // Text caches are cleared before the repaint so the next paint is not built from text
        // cached at the old size.
        fbview.clearTextCaches();
        fbview.getViewWidget().repaint();
    }

    public static void hideSelectionPanel(ReaderApp fbreader) {
        final Activity activity = fbreader.getActivity();
        if (!(activity instanceof ReaderActivity)) {
            return;
        }
        ((ReaderActivity) activity).hideSelectionPanel();
    }

    /**
     * Moves the selection to the next region in the given direction, or turns the page when no
     * region is left that way.
     */
    public static void moveCursor(ReaderApp fbreader, final BaseReaderView.Direction direction) {
        final RavenTextView textview = fbreader.getTextView();
        final TextRegion region = textview.getSelectedRegion();
        // && binds tighter than ||, so any region is eligible when the current selection is a word
        // or NavigateAllWords is set; otherwise only images and hyperlinks are candidates.
        final TextRegion nextRegion = textview.nextRegion(direction,
                region != null && (region.getSoul() instanceof ZLTextWordRegionSoul)
                || fbreader.MiscOptions.NavigateAllWords
                ? TextRegion.AnyRegionFilter
                : TextRegion.ImageOrHyperlinkFilter);
        if (nextRegion != null) {
            textview.selectRegion(nextRegion);
        } else {
            // Only down and up turn the page, forward and backward respectively; any other
            // direction with no next region leaves the page as it is.
            switch (direction) {
                case down:
                    textview.turnPage(true, 2, 1);
                    break;
                case up:
                    textview.turnPage(false, 2, 1);
                    break;
                default:
                    break;
            }
        }
        fbreader.getViewWidget().reset();
        fbreader.getViewWidget().repaint();
    }

    /**
     * Opens navigation only for a ReaderActivity host whose current text model exists and has at
     * least one paragraph; the current view is cast to RavenTextView, so it must be a text view
     * here.
     */
    public static void navigate(ReaderApp fbreader) {
        final Activity activity = fbreader.getActivity();
        if (!(activity instanceof ReaderActivity)) {
            return;
        }
        final ZLTextModel textModel = ((RavenTextView) fbreader.getCurrentView()).getModel();
        if (textModel == null || textModel.getParagraphsNumber() == 0) {
            return;
        }
        ((ReaderActivity) activity).navigate();
    }

    /**
     * Fires a browsable VIEW intent for the URL; if no app can handle it the exception is
     * swallowed and nothing happens.
     */
    private static void openInBrowser(Context context1, String url) {
        Intent open = new Intent("android.intent.action.VIEW", Uri.parse(url));
        open.addCategory("android.intent.category.BROWSABLE");
        try {
            context1.startActivity(open);
        } catch (ActivityNotFoundException e) {
            // ignore
        }
    }

    /**
     * Opens the URI in a custom tab pinned to the first app found that handles browsable http
     * links, or as a plain VIEW intent when no such app is found.
     */
    public static void openURL(final Context context, final Uri uri) {
        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();
        // This probe intent carries only the http scheme with an empty path; it is used only to
        // ask the package manager which apps handle web links, never to start an activity.
        Intent intent = new Intent().setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE).setType("text/plain")
                .setData(Uri.fromParts("http", "", null));

        List<ResolveInfo> resolveInfos;

        // MATCH_ALL needs API 23, so older devices get only the default-only query and, if that
        // finds nothing, the plain intent.
        if (Build.VERSION.SDK_INT >= 23) {
            resolveInfos = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfos.size() == 0) {
                resolveInfos = context.getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_ALL);
            }
        } else {
            resolveInfos = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
        }

        if (resolveInfos.size() > 0) {
            customTabsIntent.intent.setPackage(resolveInfos.get(0).activityInfo.packageName);
            customTabsIntent.launchUrl(context, uri);
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

        }
    }

    /**
     * Acts only when the selected region is a hyperlink: the selection border is hidden and the
     * page repainted for every hyperlink, but only type 2 opens a browser.
     */
    public static void processHyperLink(final ReaderApp fbreader) {
        final TextRegion region = fbreader.getTextView().getSelectedRegion();
        if (region == null) {
            return;
        }
        final TextRegion.Soul soul = region.getSoul();
        if (soul instanceof ZLTextHyperlinkRegionSoul) {
            fbreader.getTextView().hideSelectedRegionBorder();
            fbreader.getViewWidget().repaint();
            final ZLTextHyperlink hyperlink = ((ZLTextHyperlinkRegionSoul) soul).Hyperlink;
            // type 2 is an external link
            if (hyperlink.Type == 2) {
                openInBrowser(fbreader.getActivity(), hyperlink.Id);
            }
        }
    }

    /**
     * The selection is cleared before the null check, so it is removed even when there is no
     * selected text.
     */
    public static void reDownloadDictionaryFile(ReaderApp fbreader) {
        final String text = fbreader.getSelectedText();
        fbreader.clearSelection();
        if (text == null) {
            return;
        }
        final DictionaryManager manager = new DictionaryManager(fbreader.getActivity());
        manager.reDownloadDictionaryFile(text);
    }

    /**
     * Prefers an external app for the bookmarks action when PackageUtil reports one can be
     * started; if that is not possible or the start throws ActivityNotFoundException, the built-in
     * BookmarksActivity is opened with the same extras.
     */
    public static void showBookmarks(ReaderApp fbReader) {
        if (fbReader.Model == null) {
            return;
        }
        final Activity activity = fbReader.getActivity();
        final Intent intent = new Intent(
                "android.fbreader.action.EXTERNAL_BOOKMARKS"
        );

        Intent myBookIntent = new Intent(activity.getApplicationContext(), BookmarksActivity.class);
        if (PackageUtil.canBeStarted(activity, intent, true)) {
            try {
                startBookmarksActivity(intent, fbReader);
                return;
            } catch (ActivityNotFoundException e) {
                // ignore
            }
        }

        startBookmarksActivity(myBookIntent, fbReader);
    }

    public static void showReport(final ReaderApp fbreader) {
    }

    /**
     * A Bookmark given as the first parameter is sent as an existing bookmark; with no parameters
     * a bookmark is built from the current selection and marked new. The log line calls
     * bookmark.getEnd(), so a bookmark must be present.
     */
    public static void showSelectionBookmark(ReaderApp fbreader, Object... params) {
        final Activity activity = fbreader.getActivity();
        Bookmark bookmark;
        boolean existing;

        if (params.length != 0) {
            bookmark = (Bookmark) params[0];
            existing = true;
        } else {
            bookmark = fbreader.getSelectedBookmark();
            existing = false;
        }
        Intent myIntent = new Intent(activity.getApplicationContext(), ReaderActivity.class);
        myIntent.putExtra("fbreader.bookmark", bookmark);
        Log.i("null:bookmark:end:", "seelog:" + (bookmark.getEnd() == null));
        myIntent.putExtra("existing.bookmark", existing);
        activity.startActivity(myIntent);

    }

    /**
     * Shows the dictionary for the selected text and then records an analytics event with the
     * current book's id and that text; with no selection neither happens, though the selection is
     * still cleared.
     */
    public static void showSelectionDictionary(ReaderApp fbreader) {
        final String text = fbreader.getSelectedText();
        fbreader.clearSelection();
        if (text == null) {
            return;
        }
        final DictionaryManager manager = new DictionaryManager(fbreader.getActivity());
        manager.showDictionaryAlert(text);

        MyAnalytics.dictionaryEvent(fbreader.getCurrentBook().getId(),text);
    }

    /**
     * A Bookmark given as the first parameter opens ActivityNoteEdit as an existing note;
     * otherwise a bookmark from the selection gets style id 2 and opens ActivityNote as a new one.
     */
    public static void showSelectionNote(ReaderApp fbreader, Object... params) {
        Activity activity = fbreader.getActivity();
        if (params.length != 0) {
            Bookmark bookmark = (Bookmark) params[0];
            Intent myIntent = new Intent(activity.getApplicationContext(), ActivityNoteEdit.class);
            myIntent.putExtra("fbreader.bookmark", bookmark);
            myIntent.putExtra("existing.bookmark", true);
            activity.startActivity(myIntent);
        } else {
            Bookmark bookmark = fbreader.getSelectedBookmark();
            bookmark.setStyleId(2);
            Intent myIntent = new Intent(activity.getApplicationContext(), ActivityNote.class);
            myIntent.putExtra("fbreader.bookmark", bookmark);
            myIntent.putExtra("existing.bookmark", false);
            activity.startActivity(myIntent);

        }
    }

    public static void showSelectionPanel(ReaderApp fbreader) {
        final Activity activity = fbreader.getActivity();
        if (!(activity instanceof ReaderActivity)) {
            return;
        }
        // Dictionary lookup is offered only for a non-empty selection with no space left after
        // trimming: " cat " trims to "cat" and qualifies, "black cat" does not. A selection of
        // only spaces also qualifies, because it trims to an empty string.
        boolean isDictionarySupported = false;
        final String text = fbreader.getSelectedText();
        if (text != null && !text.isEmpty() && !text.trim().contains(" ")) {
            isDictionarySupported = true;
        }
        ((ReaderActivity) activity).showSelectionPanel(isDictionarySupported);
    }

    public static void showShareAction(final ReaderApp fbreader) {
        final Activity activity = fbreader.getActivity();
        final RavenTextView textView = fbreader.getTextView();
        // Shared text is cut to its first 500 characters, so a 700-character selection sends
        // characters 0 to 499.
        String text = textView.getSelectedText();
        int maxLength = 500;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        final String bookTitle = fbreader.getCurrentBook().getTitle();
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject comes from the localized "quoteFrom" string, with every "%s" replaced by the
        // book title.
        intent.putExtra(Intent.EXTRA_SUBJECT, ZLResource.resource("selection").getResource("quoteFrom").getValue().replace("%s", bookTitle));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Opens ChapterListActivity only when a model is loaded and its TOC tree has children;
     * otherwise the call does nothing.
     */
    public static void showToc(final ReaderApp fbreader) {
        final Activity activity = fbreader.getActivity();

        final boolean isTocVisible = fbreader.Model != null && fbreader.Model.TOCTree.hasChildren();
        if (!isTocVisible)
            return;
        Intent tocIntent = new Intent(activity.getApplicationContext(), ChapterListActivity.class);
        activity.startActivity(tocIntent);
    }

    /**
     * Shared by both bookmark routes: adds the current book and a bookmark created for the current
     * position, then starts the given intent.
     */
    private static void startBookmarksActivity(Intent intent, ReaderApp fbReader) {
        final Activity activity = fbReader.getActivity();
        intent.putExtra("fbreader.book", fbReader.getCurrentBook());
        Bookmark bookCurrent = fbReader.createBookmark(20, true);
        intent.putExtra("fbreader.bookmark", bookCurrent);
        activity.startActivity(intent);
    }

    /**
     * Applies the colour profile by name, stores it as the reader mode preference, then resets and
     * repaints so the new colours are drawn.
     */
    public static void switchProfile(ReaderApp fbReader, String colorProfileName) {
        fbReader.ViewOptions.ColorProfileName = colorProfileName;
        BaseApplication.getSbPreferences().setReaderMode(colorProfileName);
        fbReader.getViewWidget().reset();
        fbReader.getViewWidget().repaint();
    }
}
