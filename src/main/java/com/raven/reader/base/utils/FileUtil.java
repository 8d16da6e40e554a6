/*
 * Manages the app's private storage tree under filesDir/<app_name>: books under books/<id>,
 * samples under sampleBooks/<id>, covers, temp downloads and a books/folder16/folder162/<id> area
 * for decrypted copies. Path getters create their folders as a side effect, so a returned path can
 * be opened for writing at once. decryptFile reads an encrypted download named by a numeric id,
 * decrypts it with AES/CBC and writes the result into the folder162 area. deleteDecryptedFolder
 * later removes that area as a whole.
 */
package com.raven.reader.base.utils;

import android.content.Context;

import com.raven.reader.base.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileUtil {

    public static final String TAG = "FileUtil";

    private Context context;

    public FileUtil(Context context) {
        this.context = context;
    }

    /**
     * Depth-first: children go before their directory, because File.delete fails on a non-empty
     * directory.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    public void createFilesDir() {
        String baseDirectory = getBaseDirectory();
        File dir = new File(baseDirectory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The input's file name must be an integer plus an extension: ".../42.epub" gives path
     * "42.epub" and name "42", and "007.epub" is normalised to 7. A non-numeric name throws
     * NumberFormatException before any file is opened. fileName is used as the extension of the
     * output file folder162/<id>/tmp162.
     */
    public void decryptFile(String filePath, String key, String fileName) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        String path;
        {
            String str = filePath;
            path = str.substring(str.lastIndexOf('/') + 1, str.length());
        }

        String name;
        {
            String str = path.substring(0, path.lastIndexOf('.'));
            int integer = Integer.parseInt(str);
            name = String.valueOf(integer);
        }

        File inputFile = new File(filePath);
        InputStream fileInputStream = new FileInputStream(inputFile);
        FileOutputStream fileOutputStream = new FileOutputStream(getDownloadedBookPathWithExtensionEpub1(Integer.parseInt(name), fileName));
        byte[] buffer = new byte[8 * 1024];

        // The key must encode to exactly 16 UTF-8 bytes, since the same bytes form both the AES
        // key and the 16-byte CBC IV; otherwise init throws.
        byte[] keyBytes = key.getBytes("UTF-8");
        Cipher inputCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        IvParameterSpec iv = new IvParameterSpec(keyBytes);
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");

        inputCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);

        int read;
        // Decrypts in 8 KB chunks. update may hold back a partial block and return null or fewer
        // bytes; doFinal after the loop flushes that block and strips the PKCS5 padding.
        while ((read = fileInputStream.read(buffer)) != -1) {
            byte[] decryptedBytes = inputCipher.update(buffer, 0, read);
            if (decryptedBytes != null) fileOutputStream.write(decryptedBytes, 0, decryptedBytes.length);
        }
        // A wrong key or a truncated input surfaces here as an IOException wrapping the block-size
        // or padding error.
        try {
            fileOutputStream.write(inputCipher.doFinal());
        } catch (javax.crypto.IllegalBlockSizeException | javax.crypto.BadPaddingException e) {
            throw new IOException(e);
        }

        fileOutputStream.close();
        fileInputStream.close();
    }


    /**
     * Empties books/<id> one level deep; the folder itself is kept.
     */
    public void deleteBook(int bookId) {
        String filePath = getBaseDirectory() + "/books/" + bookId;
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isDirectory()) {
                for (File childFile : file.listFiles()) {
                    childFile.delete();
                }
            } else {
                file.delete();
            }
        }
    }

    public void deleteDecryptedFolder() {
        String folderPath = getBaseDirectory() + "/books/folder16/folder162/";
        File file = new File(folderPath);

        deleteRecursive(file);

    }

    /**
     * Looks in the folder named after the file without its extension, so "42.epub" resolves to
     * books/42/42.epub. Returns false if nothing was deleted.
     */
    public boolean deleteFile(String fileName) {
        String filePath = removeExtension(fileName);
        String folderPath = getBaseDirectory() + "/books/" + filePath;
        String file = folderPath + "/" + fileName;
        boolean deleted = new File(file).delete();
        return deleted;
    }

    public boolean deleteFilePath(String filePath) {
        boolean deleted = new File(filePath).delete();
        return deleted;
    }

    public boolean deleteTempFiles(String fileName) {
        String file = getDownloadedTempPath(fileName);
        boolean deleted = new File(file).delete();
        return deleted;
    }

    /**
     * Root of every path in this class. It depends on the app_name string resource, so changing
     * that resource moves all stored files.
     */
    public String getBaseDirectory() {
        return context.getFilesDir().getAbsolutePath() + "/" + context.getString(R.string.app_name);
    }

    public File getCoverImagesDir() {
        String coverImagesDir = getBaseDirectory() + "/covers";
        File dir = new File(coverImagesDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public final String getDownloadedBookPath(int bookId) {
        return getBaseDirectory() + "/books/" + bookId;
    }

    /**
     * Creates books/<id> if it is missing and returns books/<id>/<id><ext>; e.g. id 42 with
     * ".epub" gives .../books/42/42.epub.
     */
    public final String getDownloadedBookPathWithExtensionEpub(int bookId, String ext) {
        String folderPath = getDownloadedBookPath(bookId);
        File folder = new File(folderPath);
        if (!folder.isDirectory()) {
            folder.mkdir();
            folder.mkdirs();
        }

        String filePath = folderPath + "/" + bookId + ext;

        return filePath;
    }

    /**
     * Decrypted copies always get the fixed name tmp162 plus ext inside folder162/<id>, so
     * decrypting the same id again overwrites the earlier copy.
     */
    public final String getDownloadedBookPathWithExtensionEpub1(int bookId, String ext) {
        String folderPath = getBaseDirectory() + "/books/folder16/folder162/" + bookId;
        File folder = new File(folderPath);
        if (!folder.isDirectory()) {
            folder.mkdir();
            folder.mkdirs();
        }

        String filePath = folderPath + "/" + "tmp162" + ext;

        return filePath;
    }

    /**
     * Same as getDownloadedBookPathWithExtensionEpub1 with ext fixed to ".epub".
     */
    public final String getDownloadedBookPathWithExtentionEpub1(int bookId) {
        String folderPath = getBaseDirectory() + "/books/folder16/folder162/" + bookId;
        File folder = new File(folderPath);
        if (!folder.isDirectory()) {
            folder.mkdir();
            folder.mkdirs();
        }

        String filePath = folderPath + "/" + "tmp162.epub";

        return filePath;
    }

    /**
     * There is no separator between "temp" and the id: "42" gives books/temp42, a file directly
     * inside books.
     */
    public final String getDownloadedTempPath(String bookId) {
        return getBaseDirectory() + "/books/temp" + bookId;
    }

    public final String getSampleDownloadedBookPath(int bookId) {
        return getBaseDirectory() + "/sampleBooks/" + bookId;
    }

    /**
     * Sample counterpart of getDownloadedBookPathWithExtensionEpub, rooted at sampleBooks/<id>.
     */
    public final String getSampleDownloadedBookPathWithExtensionEpub(int bookId, String ext) {
        String folderPath = getSampleDownloadedBookPath(bookId);
        File folder = new File(folderPath);
        if (!folder.isDirectory()) {
            folder.mkdir();
            folder.mkdirs();
        }

        String filePath = folderPath + "/" + bookId + ext;

        return filePath;
    }

    /**
     * Strips only the last extension and keeps the parent path, so "a/b.tar.gz" gives "a/b.tar".
     * Existing directories, names without a dot and names whose only dot is at index 0, such as
     * ".hidden", come back unchanged.
     */
    public String removeExtension(String s) {
        File file = new File(s);
        if (file.isDirectory()) {
            return s;
        } else {
            String filename;
            String fileStr = file.getName();

            int extensionPos = fileStr.lastIndexOf('.');
            if (extensionPos > 0) {
                filename = fileStr.substring(0, extensionPos);
            } else {
                return s;
            }

            return new File(file.getParent(), filename).getPath();
        }
    }
}
