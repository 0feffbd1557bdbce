package com.melmedor.icon;

import com.toolkit.util.io.DataReader;
import com.toolkit.util.io.DataWriter;
import com.toolkit.util.io.Writable;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An entry in a ".ico" file.
 *
 */
public class SingleIcon implements Writable {

    private int width;
    private int height;
    private int colorCount;
    private int planes;
    private int bitCount;

    private int dataSize;
    private int dataOffset;

    private byte[] data;

    /**
     * On entry, in must be positioned at a 16-byte directory entry and share its file pointer with
     * raf. The image bytes are read from dataOffset, then the pointer is restored so the next
     * directory entry can be read.
     */
    public void read(DataReader in, RandomAccessFile raf) throws IOException {
        width = in.readUnsignedByte();
        height = in.readUnsignedByte();
        colorCount = in.readUnsignedByte();
        // The reserved byte is skipped; writeGroupEntry writes 0 in its place.
        in.readUnsignedByte();
        planes = in.readUnsignedShort();
        bitCount = in.readUnsignedShort();
        dataSize = in.readInt();
        dataOffset = in.readInt();

        long pos = raf.getFilePointer();
        raf.seek(dataOffset);
        data = new byte[dataSize];
        in.readFully(data);
        raf.seek(pos);
    }

    /**
     * Returns the width in pixels of this icon image.
     *
     * @return the width in pixels
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the height in pixels of this icon image.
     *
     * @return the height in pixels
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns the number of colors in this icon image's palette.
     *
     * @return the number of palette colors.
     */
    public int getColorCount() {
        return colorCount;
    }

    /**
     * Returns the number of planes in this icon image's color data.
     *
     * @return the number of planes
     */
    public int getPlanes() {
        return planes;
    }

    /**
     * Returns the number of bits per pixel in this icon image's color data.
     *
     * @return the number of bits per pixel
     */
    public int getBitCount() {
        return bitCount;
    }

    /**
     * Returns the size of the icon image in bytes.
     *
     * @return the size of the icon image in bytes
     */
    public int getDataSize() {
        return dataSize;
    }

    /**
     * Returns the offset of the icon data.
     *
     * @return the offset of the icon data.
     */
    public int getDataOffset() {
        return dataOffset;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * A group entry is the 16-byte icon-file entry without the trailing 4-byte offset. The 12
     * bytes here must stay in sync with groupEntrySize().
     */
    public void writeGroupEntry(DataWriter out) throws IOException {
        // Writes one byte each. Sizes over 255 do not fit here.
        out.write(getWidth());
        out.write(getHeight());
        out.write(getColorCount());
        out.write(0);
        out.writeShort((short) getPlanes());
        out.writeShort((short) getBitCount());
        out.writeInt(getDataSize());
    }

    public void write(DataWriter out) throws IOException {
        writeGroupEntry(out);
        out.writeInt(dataOffset);
    }

    @Override
    public String toString() {
        return "SingleIcon: " +
                width + " x " + height +
                ", colorcount: " + colorCount +
                ", planes: " + planes +
                ", bits: " + bitCount +
                ", bytes: " + dataSize +
                ", offset: " + dataOffset;
    }

    /**
     * 4 single bytes + 2 shorts + 1 int = 12.
     */
    public static int groupEntrySize() {
        return 12;
    }

}
