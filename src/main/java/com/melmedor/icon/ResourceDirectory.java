package com.melmedor.icon;

import com.toolkit.util.io.DataReader;
import com.toolkit.util.io.DataWriter;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A resource directory. Entries are stored in a {@link TreeSet}. Named entries are sorted
 * before numeric entries. The entries are written sorted.
 *
 */
public class ResourceDirectory implements Resource {

    private int characteristics = 0;
    private int timeDateStamp = 0;
    private short majorVersion = 0;
    private short minorVersion = 0;
    /**
     * Only idCount is raised by addEntry, so named entries added through it are counted as IDs.
     * Counts read from a file are kept as read.
     */
    private short namedCount = 0;
    private short idCount = 0;

    public DirectoryEntry addEntry(DirectoryEntry entry) {
        // A duplicate ID is rejected by the TreeSet and not counted. A directory already present
        // is kept and returned, so that new entries join it; data already present is replaced.
        if (entries.add(entry)) {
            idCount++;
            return entry;
        }
        DirectoryEntry present = entries.tailSet(entry).first();
        if (present.isDirectory()) {
            return present;
        }
        entries.remove(present);
        entries.add(entry);
        return entry;
    }

    /**
     * {@inheritDoc}
     */
    public void read(DataReader in, RandomAccessFile raf, int offset, int resourceVirtualAddress) throws IOException {
        characteristics = in.readInt();
        timeDateStamp = in.readInt();
        majorVersion = in.readShort();
        minorVersion = in.readShort();
        namedCount = in.readShort();
        idCount = in.readShort();

        // Entries are re-sorted by the TreeSet, so the write order can differ from the order read.
        for (int i = 0; i < idCount + namedCount; i++) {
            DirectoryEntry entry = new DirectoryEntry();
            entry.read(in, raf, offset, resourceVirtualAddress);
            entries.add(entry);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void write(DataWriter out, RandomAccessFile raf, int offset, int resourceVirtualAddress) throws IOException {
        out.writeInt(characteristics);
        out.writeInt(timeDateStamp);
        out.writeShort(majorVersion);
        out.writeShort(minorVersion);
        out.writeShort(namedCount);
        out.writeShort(idCount);

        for (DirectoryEntry entry : entries) {
            entry.write(out, raf, offset, resourceVirtualAddress);
        }
    }

    /**
     * {@inheritDoc}
     */
    public int size() {
        return HEADER_SIZE;
    }

    /**
     * {@inheritDoc}
     */
    public int align(int offset) {
        // All entry records follow the 16-byte header contiguously, so their total size is
        // reserved before any child area is assigned.
        int nextOffset = offset + size();

        for (DirectoryEntry entry : entries) {
            nextOffset += entry.size();
        }
        for (DirectoryEntry entry : entries) {
            nextOffset = entry.align(nextOffset);
        }
        return nextOffset;
    }

    /**
     * {@inheritDoc}
     */
    public int layout(int offset) {
        for (DirectoryEntry entry : entries) {
            offset = entry.layout(offset);
        }
        return offset;
    }

    private static final int HEADER_SIZE = 4 * 4;

    private SortedSet<DirectoryEntry> entries = new TreeSet<DirectoryEntry>();

}
