/*
 * Unpacks a zip file entry by entry into a target folder with ZipInputStream, closing the archive
 * even when extraction fails.
 */
package com.jalsarix.bangjuhi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    /**
     * Extracts every entry of the zip under targetDir, making folders as needed. With
     * skipExisting, files already there are left as they are.
     */
    public static void unzip(String zipPath, String targetDir, boolean skipExisting) throws IOException {
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Entry names are resolved relative to targetDir, so an entry "img/news/1.txt"
                // lands at targetDir/img/news/1.txt.
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                if (skipExisting && file.exists()) {
                    continue;
                }
                // Needed because an archive may list a file without a separate entry for its
                // folder.
                file.getParentFile().mkdirs();
                OutputStream output = new FileOutputStream(file);
                int count;
                // read returns -1 at the end of the current entry, not of the archive, so this
                // loop copies exactly one file.
                while ((count = zip.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                output.close();
            }
        } finally {
            zip.close();
        }
    }
}
