package com.raven.reader.dictionary;

import android.app.Activity;
import android.app.AlertDialog;

import com.raven.reader.base.app.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.resources.StringResources;

/**
 * Looks a selected word up in the dictionary file kept with the books,
 * <base directory>/dictionary/dictionary.txt, one "word<TAB>meaning" a line, and shows the entry
 * in a dialog, or a message when there is no dictionary or no entry. No server offers a
 * dictionary, so "download again" reads the file anew.
 */
public class DictionaryManager {
    private static Map<String, String> ourEntries;
    private final Activity myActivity;

    public DictionaryManager(Activity activity) {
        myActivity = activity;
    }

    private static File dictionaryFile() {
        return new File(BaseApplication.getFileUtil().getBaseDirectory() + "/dictionary/dictionary.txt");
    }

    /** Null when the file is missing or unreadable. */
    private static synchronized Map<String, String> entries() {
        if (ourEntries == null && dictionaryFile().isFile()) {
            final Map<String, String> entries = new HashMap<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(dictionaryFile()), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    final int tab = line.indexOf('\t');
                    if (tab > 0) {
                        entries.put(line.substring(0, tab).trim().toLowerCase(Locale.ROOT), line.substring(tab + 1).trim());
                    }
                }
                ourEntries = entries;
            } catch (IOException e) {
                return null;
            }
        }
        return ourEntries;
    }

    public void showDictionaryAlert(String text) {
        final String word = text.trim().replaceAll("^[\\p{Punct}\\s]+|[\\p{Punct}\\s]+$", "");
        final Map<String, String> entries = entries();
        final String meaning = entries != null ? entries.get(word.toLowerCase(Locale.ROOT)) : null;
        final String message = entries == null ? "No dictionary is available on this device."
                : meaning != null ? meaning : "\"" + word + "\" is not in the dictionary.";
        new AlertDialog.Builder(myActivity)
                .setTitle(meaning != null ? word : myActivity.getString(StringResources.dictionary))
                .setMessage(message)
                .setPositiveButton(StringResources.ok, null)
                .show();
    }

    public void reDownloadDictionaryFile(String text) {
        synchronized (DictionaryManager.class) {
            ourEntries = null;
        }
        showDictionaryAlert(text);
    }
}
