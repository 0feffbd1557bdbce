/*
 * Builds the group-icon resource that lists an icon file's images and the resource IDs under which
 * each image is stored. It is only ever written; reading it throws.
 */
package com.melmedor.icon;

import com.toolkit.util.io.DataReader;
import com.toolkit.util.io.DataWriter;

import java.io.IOException;

/**
 * Represents the group of icons described by an icon file.
 *
 */
public class GroupIconResource extends ResourceNode {

    public GroupIconResource(IconFile iconFile, int firstIconId) {
        this.iconFile = iconFile;
        this.firstIconId = firstIconId;

        // The length is fixed up front for layout: a 6-byte header plus 14 bytes per image (a
        // 12-byte entry and a 2-byte ID), so 3 images give 48 bytes.
        setLength(HEADER_SIZE + ENTRY_SIZE * iconFile.getCount());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void readContent(DataReader in) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeContent(DataWriter out) throws IOException {
        out.writeShort((short) 0);
        out.writeShort((short) 1);
        out.writeShort((short) iconFile.getCount());
        
        SingleIcon[] iconEntries = iconFile.getEntries();
        for (int i = 0; i < iconFile.getCount(); i++) {
            iconEntries[i].writeGroupEntry(out);
            // IDs run upward from firstIconId in image order and must match the IDs that
            // addIconEntries assigns.
            out.writeShort((short) (firstIconId + i));
        }
    }

    private IconFile iconFile;
    private int firstIconId;

    private static final int HEADER_SIZE = 3 * 2;
    private static final int ENTRY_SIZE = SingleIcon.groupEntrySize() + 2;

}
