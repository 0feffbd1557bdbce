/*
 * Static helpers for files. One resolves a possibly relative path against a project, and the other
 * computes a CRC32 checksum of a file's contents as a base-36 string.
 */
package com.melmedor.installer;

import com.melmedor.config.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class FileUtils {
    public static File resolveFile(String str, Project config) {
        File file = new File(str);
        String configFile = config.getFilePath();
        // A relative path is joined to the directory of the project file, unless the project has
        // no file path or is working-directory relative. For example, "lib/a.jar" with the project
        // "/p/app.xml" gives "/p/lib/a.jar".
        if (configFile != null && !file.isAbsolute() && !config.isWorkingDirectoryRelative()) {
            File parent = new File(configFile).getParentFile();
            file = new File(parent, str);
        }
        return file;
    }

    public static String checksum(File file) {
        try {
            CheckedInputStream checksumStream = new CheckedInputStream(new FileInputStream(file), new CRC32());
            try {
                // The loop reads to end of stream only so that every byte passes through the
                // CRC32; the buffer contents are discarded.
                byte[] buffer = new byte[65536];
                while (checksumStream.read(buffer) > -1) ;
            } finally {
                checksumStream.close();
            }
            // The CRC value is written in radix 36; for example, 255 becomes "73".
            return Long.toString(checksumStream.getChecksum().getValue(), 36);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An I/O failure is printed and yields an empty string instead of an exception.
        return "";
    }
}
