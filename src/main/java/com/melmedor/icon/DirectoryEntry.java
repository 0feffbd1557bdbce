package com.melmedor.icon;

import com.melmedor.windows.EncodingException;
import com.toolkit.util.io.DataReader;
import com.toolkit.util.io.DataWriter;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

/**
 * A DirectoryEntry associates a {@link Section} with an ID, either a numeric or string.
 *
 */
public class DirectoryEntry implements Section, Comparable {

    /**
     * Creates a new DirectoryEntry.
     */
    public DirectoryEntry() {
    }

    /**
     * Creates a new DirectoryEntry with a numeric ID.
     *
     * @param id the id
     * @param directory true if the section this entry links to is a
     * {@link ResourceDirectory}
     * @param node the node this entry links to.
     */
    public DirectoryEntry(int id, boolean directory, Resource node) {
        nameOrId = id;
        isDirectory = directory;
        this.content = node;
    }

    /**
     * Creates a new DirectoryEntry with a string ID.
     *
     * @param id the id
     * @param directory true if the section this entry links to is a
     * {@link ResourceDirectory}
     * @param content the node this entry links to.
     * @throws EncodingException if an EncodingException occurs
     */
    public DirectoryEntry(String id, boolean directory, Resource content) throws EncodingException {
        isNamed = true;
        try {
            nameBytes = id.getBytes("UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException(e);
        }
        this.isDirectory = directory;
        this.content = content;
    }

    /**
     * Reads the section this entry is the root of.
     *
     * @param in the data reader
     * @param raf the random access file
     * @param offset the offset of the beginning of the resource tree
     * @param resourceVirtualAddress the resource section's virtual address
     * @throws IOException if an IOException occurs
     */
    public void read(DataReader in, RandomAccessFile raf, int offset, int resourceVirtualAddress) throws IOException {
        long nameOrIdField = in.readUnsignedInt();
        isNamed = (nameOrIdField & HIGH_BIT_NAMED) == HIGH_BIT_NAMED;
        // Both flags use the top bit. The rest is either a numeric ID or the offset of a
        // length-prefixed UTF-16 name inside the tree.
        nameOrId = (int) (nameOrIdField & (~HIGH_BIT_NAMED));

        long offsetOrData = in.readUnsignedInt();
        isDirectory = (offsetOrData & HIGH_BIT_DIRECTORY) == HIGH_BIT_DIRECTORY;
        dataOffset = (int) (offsetOrData & (~HIGH_BIT_DIRECTORY));

        // The position is saved because the name and content live elsewhere in the tree; it is
        // restored so the parent directory can read its next entry.
        long pos = raf.getFilePointer();

        if (isNamed) {
            raf.seek(offset + nameOrId);
            readName(in);
        }

        raf.seek(offset + dataOffset);
        if (isDirectory) {
            content = new ResourceDirectory();
        } else {
            content = new RawData();
        }
        content.read(in, raf, offset, resourceVirtualAddress);

        raf.seek(pos);
    }

    private void readName(DataReader in) throws IOException {
        int nameLen = in.readUnsignedShort();
        // The length prefix counts UTF-16 characters, so there are 2 bytes per character.
        nameBytes = new byte[nameLen * 2];
        in.readFully(nameBytes);
    }

    private void writeName(DataWriter out) throws IOException {
        out.writeWord(nameBytes.length / 2);
        out.write(nameBytes);
    }

    /**
     * Writes the section this entry is associated with.
     *
     * @param out the data writer
     * @param raf the random access file
     * @param offset the offset of the beginning of the resource tree
     * @param resourceVirtualAddress the resource section's virtual address
     * @throws IOException if an IOException occurs
     */
    public void write(DataWriter out, RandomAccessFile raf, int offset, int resourceVirtualAddress) throws IOException {
        out.writeUnsignedInt(nameOrId | (isNamed ? HIGH_BIT_NAMED : 0));
        out.writeUnsignedInt(this.dataOffset | (isDirectory ? HIGH_BIT_DIRECTORY : 0));

        long pos = raf.getFilePointer();

        if (isNamed) {
            raf.seek(offset + nameOrId);
            writeName(out);
        }

        raf.seek(offset + dataOffset);
        content.write(out, raf, offset, resourceVirtualAddress);

        raf.seek(pos);
    }

    /**
     * {@inheritDoc}
     */
    public int align(int offset) {
        if (isNamed) {
            this.nameOrId = offset;
            int nextOffset = offset + (2 + nameBytes.length);
            offset = (nextOffset / ALIGNMENT + (nextOffset % ALIGNMENT > 0 ? 1 : 0)) * ALIGNMENT;
        }
        this.dataOffset = offset;
        return this.content.align(offset);
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public Resource getContent() {
        return content;
    }

    /**
     * {@inheritDoc}
     */
    public int size() {
        return ENTRY_SIZE;
    }

    /**
     * {@inheritDoc}
     */
    public int layout(int offset) {
        return this.content.layout(offset);
    }

    private static final long HIGH_BIT_NAMED = 0x80000000L;
    private static final long HIGH_BIT_DIRECTORY = 0x80000000L;

    private int nameOrId;
    private int dataOffset;
    private boolean isDirectory;
    private boolean isNamed;

    private Resource content;

    private byte[] nameBytes;

    private static final int ENTRY_SIZE = 8;
    private static final int ALIGNMENT = 8;

    /**
     * Only name/ID and the named flag are compared, so a second entry with the same ID is treated
     * as a duplicate and dropped by TreeSet.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DirectoryEntry)) {
            return false;
        }

        DirectoryEntry e = (DirectoryEntry) o;
        if (isNamed != e.isNamed) return false;

        if (nameOrId != e.nameOrId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return nameOrId;
    }

    public int compareTo(Object o) {
        DirectoryEntry de = (DirectoryEntry) o;
        if (isNamed && !de.isNamed) return -1;
        if (!isNamed && de.isNamed) return 1;

        // Subtraction is safe while IDs stay below the high-bit range.
        return nameOrId - de.nameOrId;
    }
}
