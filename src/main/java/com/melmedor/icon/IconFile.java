/*
 * Loads a .ico file at construction. It checks the header's type word, then reads one SingleIcon
 * per directory entry, and each SingleIcon also pulls in its image bytes.
 */
package com.melmedor.icon;

import com.toolkit.util.io.DataReader;
import com.toolkit.util.io.RandomAccessInput;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Represents a Windows icon file.
 *
 */
public class IconFile {

    public IconFile(File file) throws IOException {
        this.file = file;
        load();
    }

    public SingleIcon[] getEntries() {
        return entries;
    }

    public int getCount() {
        return entries.length;
    }

    private void load() throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        DataReader in = new DataReader(new RandomAccessInput(raf));

        // The first word is skipped, and any type other than 1 is rejected.
        in.readShort();
        int fileType = in.readShort();
        if (fileType != 1) {
            throw new IOException("icon file does not contain icon data");
        }
        int entryCount = in.readShort();

        entries = new SingleIcon[entryCount];
        for (int i = 0; i < entryCount; i++) {
            entries[i] = new SingleIcon();
            // SingleIcon.read seeks to the image data and back, so the next entry is read from the
            // directory position.
            entries[i].read(in, raf);
        }
        in.close();
    }

    private File file;
    private SingleIcon[] entries;
}
