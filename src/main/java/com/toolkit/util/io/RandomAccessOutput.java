package com.toolkit.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * An output stream writing a RandomAccessFile at its current file pointer. Closing it closes the
 * file.
 */
public class RandomAccessOutput extends OutputStream {

    private final RandomAccessFile file;

    /**
     * Does not seek; writes start at the current file pointer, overwriting existing bytes or
     * extending the file.
     */
    public RandomAccessOutput(RandomAccessFile file) {
        this.file = file;
    }

    @Override
    public void write(int b) throws IOException {
        file.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        file.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
