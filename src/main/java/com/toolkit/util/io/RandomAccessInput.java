package com.toolkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * An input stream reading a RandomAccessFile at its current file pointer. Closing it closes the
 * file.
 */
public class RandomAccessInput extends InputStream {

    private final RandomAccessFile file;

    /**
     * Does not seek; reading starts wherever the file pointer is and moves it forward.
     */
    public RandomAccessInput(RandomAccessFile file) {
        this.file = file;
    }

    @Override
    public int read() throws IOException {
        // Returns -1 at end of file, as InputStream requires.
        return file.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return file.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
