package com.melmedor.icon;

import com.toolkit.util.io.DataReader;
import com.toolkit.util.io.DataWriter;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A node in the resource tree linked by {@link DirectoryEntry} and terminated by {@link RawData}.
 *
 */
public abstract class ResourceNode implements Resource {

    /**
     * Reads the content of a resource node.
     *
     * @param in the data reader
     * @throws IOException if an IOException occurs
     */
    protected abstract void readContent(DataReader in) throws IOException;

    /**
     * Writes the content of a resource node.
     *
     * @param out the data writer
     * @throws IOException if an IOException occurs
     */
    protected abstract void writeContent(DataWriter out) throws IOException;

    /**
     * Sets the length field.
     *
     * @param length the length in bytes
     */
    protected void setLength(int length) {
        this.length = length;
    }

    /**
     * Sets the code page field (should always be CODE_PAGE_UNICODE).
     *
     * @param codePage the code page; should always be CODE_PAGE_UNICODE
     */
    public void setCodePage(int codePage) {
        this.codePage = codePage;
    }

    /**
     * Writes the resource header fields.
     *
     * @param out the data writer
     * @throws IOException if an IOException occurs
     */
    public void writeHeader(DataWriter out) throws IOException {
        out.writeInt(offset);
        out.writeInt(length);
        out.writeInt(codePage);
        out.writeInt(flags);
    }

    /**
     * Returns the value of the <code>length</code> field which is the length of the resource data.
     *
     * @return the length in bytes
     */
    public int getLength() {
        return length;
    }

    /**
     * The size of the resource header.
     * @return the size of the resource header
     */
    public int size() {
        return HEADER_SIZE;
    }

    /**
     * {@inheritDoc}
     */
    public int align(int pos) {
        // A leaf contributes only its 16-byte header to the directory area; its data is placed
        // later by layout.
        return pos + size();
    }

    /**
     * {@inheritDoc}
     */
    public int layout(int offset) {
        // Data offsets are relative to where the tree is loaded, not to the start of the file;
        // callers pass the resource section's virtual address plus the directory area length.
        this.offset = offset;
        int nextOffset = offset + getLength();
        // Rounds up to a multiple of 8. Example: 13 + 20 = 33 becomes 40.
        return (nextOffset / ALIGNMENT + (nextOffset % ALIGNMENT > 0 ? 1 : 0)) * ALIGNMENT;
    }

    /**
     * Reads the header of this resource node.
     * @param in the data reader
     * @param raf the random access file
     * @param offset the offset of the beginning of the resource tree
     * @param resourceVirtualAddress the resource section's virtual address
     * @throws IOException if an IOException occurs
     */
    public void read(DataReader in, RandomAccessFile raf, int offset, int resourceVirtualAddress) throws IOException {
        this.offset = in.readInt();
        this.length = in.readInt();
        this.codePage = in.readInt();
        this.flags = in.readInt();

        // Converts the stored data offset into a file position by subtracting the base passed as
        // resourceVirtualAddress.
        raf.seek(offset + this.offset - resourceVirtualAddress);

        // The header must be read before readContent, because the content length comes from the
        // header.
        readContent(in);
    }

    /**
     * Writes the resource node.
     * @param out the data writer
     * @param raf the random access file
     * @param offset the offset of the resource tree
     * @param resourceVirtualAddress the resource section's virtual address
     * @throws IOException if an IOException occurs
     */
    public void write(DataWriter out, RandomAccessFile raf, int offset, int resourceVirtualAddress) throws IOException {
        writeHeader(out);

        // Content is written at the data address set by layout. Callers restore the file pointer
        // after this.
        raf.seek(offset + this.offset - resourceVirtualAddress);

        writeContent(out);
    }


    private int offset;
    private int length;
    private int codePage;
    private int flags;

    private static final int HEADER_SIZE = 4 * 4;

    private static final int ALIGNMENT = 8;

    public static final int CODE_PAGE_UNICODE = 1200;
}
