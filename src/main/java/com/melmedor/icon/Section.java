package com.melmedor.icon;

import com.toolkit.util.io.DataReader;
import com.toolkit.util.io.DataWriter;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Must be implemented by objects that participate in the resource tree linked by
 * {@link ResourceDirectory}s and terminated by {@link ResourceNode}s.
 *
 */
public interface Section {
    /**
     * Reads the section.
     *
     *
     * @param in the data reader
     * @param raf the random access file
     * @param offset the offset of the beginning of the resource tree
     * @param resourceVirtualAddress the resource section's virtual address
     * @throws IOException if an IOException occurs
     */
    void read(DataReader in, RandomAccessFile raf, int offset, int resourceVirtualAddress) throws IOException;

    /**
     * Writes the section.
     * @param out the data writer
     * @param raf the random access file
     * @param offset the offset of the beginning of the resource tree
     * @param resourceVirtualAddress the resource section's virtual address
     * @throws IOException if an IOException occurs
     */
    void write(DataWriter out, RandomAccessFile raf, int offset, int resourceVirtualAddress) throws IOException;

    /**
     * Aligns the current part of the resource tree.
     *
     * @param offset the offset
     * @return the offset increased by the size of the part of the resource tree
     * this section is the root of
     */
    int align(int offset);

    /**
     * Lays out the part of the resource tree this section is the root of.
     *
     * @param offset the offset
     * @return the offset following the part of the resource tree this section
     *         is the root of
     */
    int layout(int offset);

    /**
     * Returns the size of this section in bytes.
     * @return the size of this section in bytes
     */
    int size();
    
}
