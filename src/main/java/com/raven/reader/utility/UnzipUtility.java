/*
 * Extracts image entries of a zip archive into a destination directory, creating that directory
 * and each entry's parent folders as needed. Entries are taken in archive order. Directory entries
 * and entries that Util.isImage rejects still get their parent folders created, but no file is
 * written for them. An IOException stops the remaining entries and is printed to standard output,
 * and the archive is closed in the finally block either way.
 */
package com.raven.reader.utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnzipUtility {


    public static void unzip(String zipFilePath, String destDir) {
        File file = new File(zipFilePath);

        File dir = new File(destDir);

        // create output directory if it doesn't exist
        if (!dir.exists()) dir.mkdirs();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);

            Enumeration<?> enu = zipFile.entries();

            while (enu.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) enu.nextElement();
                String name = zipEntry.getName();
                // For example, an entry named "../x.png" resolves to a path outside the
                // destination directory, fails the prefix check below and is skipped.
                File file1 = new File(destDir, name);
                // skip entries that would land outside the destination directory
                if (!file1.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Parent folders are created before the directory and image checks, so skipped
                // entries can still leave empty folders behind.
                File parentFile = file1.getParentFile();
                parentFile.mkdirs();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                boolean isImage = Util.isImage(zipEntry.getName());
                if (!isImage)
                    continue;

                BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                int currentByte;
                // establish buffer for writing file
                byte data[] = new byte[1024];

                // read and write until last byte is encountered
                FileOutputStream fos = new FileOutputStream(file1);
                BufferedOutputStream dest = new BufferedOutputStream(fos, 1024);
                // read returns the number of bytes filled, up to 1024, or -1 at the end, so only
                // the bytes actually read are written.
                while ((currentByte = is.read(data, 0, 1024)) != -1) {
                    dest.write(data, 0, currentByte);
                }
                dest.close();
                is.close();
            }

        } catch (IOException ioe) {
            System.out.println("Error opening zip file" + ioe);
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                    zipFile = null;
                }
            } catch (IOException ioe) {
                System.out.println("Error while closing zip file" + ioe);
            }
        }
    }
}
