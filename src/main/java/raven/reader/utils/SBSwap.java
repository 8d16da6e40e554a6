/*
 * Turns a stored book key back into the AES key by reversing its characters. It also derives the
 * local key store's passphrase the same way from a fixed name.
 */
package raven.reader.utils;

/**
 * The key transform shared by the backend and the app. The backend sends each book's AES key with its
 * characters in reverse order (the secretKey header); the app stores it as sent and turns it back into
 * the key of FileUtil.decryptFile only when it opens the book.
 */
public class SBSwap {

    /**
     * Fixed input of reverseKey; changing it changes the store passphrase, and stores kept under
     * the old one could no longer be opened.
     */
    private static final String KEY_STORE_NAME = "raven.reader.book_id";

    /** The AES key from a stored book key, or null when there is no key. */
    public String myReverseKey(String formattedKey) {
        // Null and empty both give null rather than an empty key, so callers must handle a missing
        // key.
        if (formattedKey == null || formattedKey.isEmpty()) return null;
        return new StringBuilder(formattedKey).reverse().toString();
    }

    /** The passphrase of the local book-key store. */
    public String reverseKey() {
        // The passphrase is this constant with its characters in reverse order.
        return myReverseKey(KEY_STORE_NAME);
    }
}
