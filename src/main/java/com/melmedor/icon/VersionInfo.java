/*
 * Builds a version-info resource for writing only; reading throws. The content is nested blocks,
 * each starting with three 16-bit words (total length, value length, type) and a zero-terminated
 * UTF-16LE key padded to 4 bytes. The constructor sums the block sizes so ResourceNode knows the
 * length before layout, so every size method must match the bytes its write method emits.
 */
package com.melmedor.icon;

import com.toolkit.util.io.DataReader;
import com.toolkit.util.io.DataWriter;
import com.toolkit.util.io.Writable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A version info that can be added to a Windows exe file.
 *
 */
public class VersionInfo extends ResourceNode {

    private static final String VERSION_KEY = "VS_VERSION_INFO";
    private static final int PADDING_ALIGN = 4;

    /**
     * This totals 40 bytes: three words (6), the 15-character key (30), a 2-byte terminator and 2
     * bytes of padding.
     */
    private static final int HEADER_SIZE = 3 * 2 + VERSION_KEY.length() * 2 + 4;

    private static int padding(int size) {
        // Gives the bytes needed to reach the next multiple of 4. The outer % 4 yields 0 rather
        // than 4 for an aligned size, so 38 gives 2 and 40 gives 0.
        return (PADDING_ALIGN - (size % PADDING_ALIGN)) % PADDING_ALIGN;
    }

    public VersionInfo(VersionInfoData info) {
        fixedInfo = new FixedFileInfo(info);
        stringFileInfo = new StringFileInfo(info);
        varFileInfo = new VarFileInfo();

        // The total is 40 + 52 + the string block + 68. Each part is a multiple of 4, so every
        // block starts aligned.
        setLength(HEADER_SIZE + fixedInfo.getSize() + stringFileInfo.getSize() + varFileInfo.size());
        setCodePage(CODE_PAGE_UNICODE);
    }

    @Override
    protected void readContent(DataReader in) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void writeContent(DataWriter out) throws IOException {
        out.writeWord(getLength());
        // Value length field: the size of the fixed info.
        out.writeWord(FixedFileInfo.FIXED_INFO_SIZE);
        out.writeWord(0);

        out.write(VERSION_KEY.getBytes("UTF-16LE"));
        // Writes the terminator plus 2 padding bytes, the 4 bytes counted in HEADER_SIZE.
        out.write(new byte[] {0, 0, 0, 0});

        fixedInfo.write(out);

        stringFileInfo.write(out);

        varFileInfo.write(out);
    }

    private FixedFileInfo fixedInfo;
    private StringFileInfo stringFileInfo;
    private VarFileInfo varFileInfo;

    private static class VarFileInfo implements Writable {
        private static final String VAR_FILE_INFO_KEY = "VarFileInfo";
        private static final String TRANSLATION_KEY = "Translation";

        private static final int VAR_FILE_INFO_SIZE = 3 * 2 + VAR_FILE_INFO_KEY.length() * 2 + 4;
        /**
         * Each header is 32 bytes (6 + a 22-byte key + a terminator + 2 padding bytes).
         * Translation adds a 4-byte value, so the size is 32 + 36 = 68.
         */
        private static final int TRANSLATION_SIZE = 3 * 2 + TRANSLATION_KEY.length() * 2 + 4 + 4;

        public int size() {
            return VAR_FILE_INFO_SIZE + TRANSLATION_SIZE;
        }

        public void write(DataWriter out) throws IOException {
            out.writeWord(size());
            out.writeWord(0);
            out.writeWord(1);

            out.write(VAR_FILE_INFO_KEY.getBytes("UTF-16LE"));
            out.write(new byte[] {0, 0, 0, 0});

            out.writeWord(TRANSLATION_SIZE);
            // The value length of 4 covers the two words written last: 0 and the code page.
            out.writeWord(4);
            out.writeWord(0);

            out.write(TRANSLATION_KEY.getBytes("UTF-16LE"));
            out.write(new byte[] {0, 0, 0, 0});

            out.writeWord(0);
            out.writeWord(CODE_PAGE_UNICODE);
        }
    }

    private static class  StringEntry implements Writable {
        private static final int ENTRY_HEADER_SIZE = 3 * 2;

        private String key;
        private String value;
        private int cachedLength;

        public StringEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public int getLength() {
            if (cachedLength == 0) {
                // The key part is padded to 4 bytes, while the value part gets no trailing padding
                // here; StringTable adds it. For example, CompanyName with the value abc gives 6 +
                // 24 = 30, padded to 32, plus 8 = 40. Zero means not yet computed, and a real
                // length is never below 8.
                cachedLength = ENTRY_HEADER_SIZE + (key.length() + 1) * 2;
                cachedLength += padding(cachedLength);

                cachedLength += (value.length() + 1) * 2;
            }

            return cachedLength;
        }

        public void write(DataWriter out) throws IOException {
            out.writeWord(getLength());
            // The value length counts characters including the terminator, not bytes.
            // String.length counts UTF-16 units, and UTF-16LE writes each unit as 2 bytes, so the
            // computed sizes match the bytes written.
            out.writeWord(value.length() + 1);
            out.writeWord(1);

            out.write(key.getBytes("UTF-16LE"));
            out.write(new byte[] {0, 0});

            out.write(new byte[padding(ENTRY_HEADER_SIZE + (key.length() + 1) * 2)]);

            out.write(value.getBytes("UTF-16LE"));
            out.write(new byte[] {0, 0});
        }
    }

    private static class StringTable implements Writable {

        private static final String COMPANY_NAME_KEY = "CompanyName";
        private static final String FILE_DESCRIPTION_KEY = "FileDescription";
        private static final String FILE_VERSION_KEY = "FileVersion";
        private static final String LEGAL_COPYRIGHT_KEY = "LegalCopyright";
        private static final String PRODUCT_NAME_KEY = "ProductName";
        private static final String PRODUCT_VERSION_KEY = "ProductVersion";
        private static final String ORIGINAL_FILENAME_KEY = "OriginalFilename";
        private static final String INTERNAL_NAME_KEY = "InternalName";

        private static final String LANGUAGE_KEY = "000004b0";
        /**
         * This totals 24 bytes: 6 header bytes plus the 16-byte key and its terminator. That is
         * already a multiple of 4, so no padding follows.
         */
        private static final int TABLE_HEADER_SIZE = 3 * 2 + LANGUAGE_KEY.length() * 2 + 2;

        private List<StringEntry> entries;

        private int cachedLength = 0;

        public StringTable(VersionInfoData info) {
            entries = new ArrayList<StringEntry>();
            entries.add(new StringEntry(COMPANY_NAME_KEY, info.getCompanyName()));
            entries.add(new StringEntry(FILE_DESCRIPTION_KEY, info.getFileDescription()));
            entries.add(new StringEntry(FILE_VERSION_KEY, info.getFileVersion()));
            entries.add(new StringEntry(LEGAL_COPYRIGHT_KEY, info.getLegalCopyright()));
            entries.add(new StringEntry(PRODUCT_NAME_KEY, info.getProductName()));
            entries.add(new StringEntry(PRODUCT_VERSION_KEY, info.getProductVersion()));
            entries.add(new StringEntry(ORIGINAL_FILENAME_KEY, info.getOriginalFilename()));
            entries.add(new StringEntry(INTERNAL_NAME_KEY, info.getInternalName()));
        }

        public int getLength() {
            if (cachedLength == 0) {
                for (StringEntry entry : entries) {
                    cachedLength += entry.getLength();
                    // Padding is counted after every entry, including the last, just as write
                    // emits it.
                    cachedLength += padding(entry.getLength());
                }

                cachedLength += TABLE_HEADER_SIZE;
            }

            return cachedLength;
        }

        public void write(DataWriter out) throws IOException {
            out.writeWord(getLength());
            out.writeWord(0);
            out.writeWord(1);

            out.write(LANGUAGE_KEY.getBytes("UTF-16LE"));
            out.write(new byte[] {0, 0});

            for (StringEntry entry : entries) {
                entry.write(out);
                out.write(new byte[padding(entry.getLength())]);
            }
        }
    }

    private static class StringFileInfo implements Writable {
        private static final String STRING_FILE_INFO_KEY = "StringFileInfo";
        /**
         * This totals 36 bytes: 6 header bytes plus the 28-byte key and its 2-byte terminator,
         * already aligned to 4.
         */
        private static final int HEADER_SIZE = 3 * 2 + STRING_FILE_INFO_KEY.length() * 2 + 2;

        private StringTable stringTable;

        public StringFileInfo(VersionInfoData info) {
            stringTable = new StringTable(info);
        }

        public int getSize() {
            return HEADER_SIZE + stringTable.getLength();
        }

        public void write(DataWriter out) throws IOException {
            out.writeWord(getSize());
            out.writeWord(0);
            out.writeWord(1);

            out.write(STRING_FILE_INFO_KEY.getBytes("UTF-16LE"));
            out.write(new byte[] {0, 0});

            stringTable.write(out);
        }


    }

    private static class FixedFileInfo implements Writable {
        /**
         * The 52 bytes are a 4-byte signature, two words, eight version words and seven 32-bit
         * fields.
         */
        private static final int FIXED_INFO_SIZE = 52;

        private VersionInfoData info;

        public FixedFileInfo(VersionInfoData info) {
            this.info = info;
        }

        public int getSize() {
            return FIXED_INFO_SIZE;
        }

        public void write(DataWriter out) throws IOException {
            out.writeInt(0xfeef04bd);
            out.writeWord(0);
            out.writeWord(1);
            out.writeShort(info.getFileVersionPart(2));
            out.writeShort(info.getFileVersionPart(1));
            out.writeShort(info.getFileVersionPart(4));
            out.writeShort(info.getFileVersionPart(3));
            out.writeShort(info.getProductVersionPart(2));
            out.writeShort(info.getProductVersionPart(1));
            out.writeShort(info.getProductVersionPart(4));
            out.writeShort(info.getProductVersionPart(3));
            out.writeInt(0x17);
            out.writeInt(0x1);
            out.writeInt(0x4);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
        }
    }

}
