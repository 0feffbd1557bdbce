package com.toolkit.util.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads little-endian binary data. Unbuffered: it never reads ahead of what is asked, so the
 * underlying stream may share a file pointer that other code moves.
 */
public class DataReader {

    private final InputStream in;
    /**
     * One buffer serves every short and int read, so an instance must not be read from two threads
     * at once.
     */
    private final byte[] scratch = new byte[4];

    public DataReader(InputStream in) {
        this.in = in;
    }

    public int readUnsignedByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    public int readUnsignedShort() throws IOException {
        readFully(scratch, 2);
        // Low byte first: bytes 0x34 then 0x12 give 0x1234.
        return (scratch[0] & 0xff) | (scratch[1] & 0xff) << 8;
    }

    public short readShort() throws IOException {
        // The cast keeps the low 16 bits as signed, so 0xFFFF becomes -1.
        return (short) readUnsignedShort();
    }

    public int readInt() throws IOException {
        readFully(scratch, 4);
        return (scratch[0] & 0xff) | (scratch[1] & 0xff) << 8 | (scratch[2] & 0xff) << 16
                | (scratch[3] & 0xff) << 24;
    }

    public long readUnsignedInt() throws IOException {
        // The mask undoes sign extension: an int of -1 becomes 4294967295.
        return readInt() & 0xffffffffL;
    }

    /**
     * Fills the whole array; throws EOFException if the stream ends first.
     */
    public void readFully(byte[] b) throws IOException {
        readFully(b, b.length);
    }

    /**
     * Reads up to b.length bytes like InputStream.read; returns -1 at the end of the stream.
     */
    public int read(byte[] b) throws IOException {
        return in.read(b, 0, b.length);
    }

    /**
     * Closes the underlying stream.
     */
    public void close() throws IOException {
        in.close();
    }

    /**
     * Loops because one read may return fewer bytes than asked; a read of 0 just tries again.
     */
    private void readFully(byte[] b, int len) throws IOException {
        int pos = 0;
        while (pos < len) {
            int n = in.read(b, pos, len - pos);
            if (n < 0) {
                throw new EOFException();
            }
            pos += n;
        }
    }
}
