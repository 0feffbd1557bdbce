/*
 * Stand-in for the launcher maker's native Windows folder helper (outside code that no registry
 * serves). Without the native library it treats an existing path as a fixed local disk and keeps
 * long path names.
 */
package com.install4j.runtime.installer.platform.win32;

import java.io.File;

public class FolderInfo {

    /** The drive type of a local fixed disk. */
    private static final int DRIVE_FIXED = 3;
    /** The drive type of a path with no drive behind it. */
    private static final int DRIVE_NO_ROOT_DIR = 1;

    public static int getDriveType(String path) {
        return new File(path).exists() ? DRIVE_FIXED : DRIVE_NO_ROOT_DIR;
    }

    public static String getShortPathName(String path) {
        return path;
    }
}
