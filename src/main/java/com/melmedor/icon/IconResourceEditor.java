/*
 * Edits the resource section of a Windows PE executable in place. The constructor opens the file
 * read-write, and load finds the resource section and the header fields to rewrite, then reads the
 * whole resource tree into memory. The add methods insert nodes into that tree. Save lays the tree
 * out, writes it over the old section, fixes the size fields and the subsystem, and closes the
 * file, so the editor cannot be used after save.
 */
package com.melmedor.icon;

import com.toolkit.util.io.DataReader;
import com.toolkit.util.io.DataWriter;
import com.toolkit.util.io.RandomAccessInput;
import com.toolkit.util.io.RandomAccessOutput;
import com.app.common.io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Handles the addition of version infos, icons, bitmaps and manifests to Windows exe files.
 *
 */
public class IconResourceEditor {

    private static final int PE_SIGNATURE_POS = 0x3c;
    private static final int COFF_HEADER_SIZE = 20;
    private static final int PE32PLUS_MAGIC = 0x20b;

    private static final int RT_BITMAP = 2;
    private static final int RT_ICON = 3;

    private static final int SUBSYSTEM_WINDOWS_GUI = 2;
    private static final int SUBSYSTEM_WINDOWS_CUI = 0x3;

    private static final int RT_GROUP_ICON = 14;
    private static final int RT_VERSION = 16;
    private static final int RT_MANIFEST = 24;

    /**
     * Group IDs count from 1001 and image IDs from 1. Both advance across calls, so several icons
     * added to one editor get distinct IDs.
     */
    private int nextGroupId = ICON_ID_BASE;
    private int nextIconId = 1;

	private static final int BITMAP_FILE_HEADER_SIZE = 14;
	private static final int ICON_ID_BASE = 1001;

	public IconResourceEditor(File file) throws IOException {
		this.file = new RandomAccessFile(file, "rw");
		input = new DataReader(new RandomAccessInput(this.file));
		output = new DataWriter(new RandomAccessOutput(this.file));

        load();
    }

    public void setConsole(boolean console) {
        this.console = console;
    }

    private void load() throws IOException {

        // The value at 0x3c gives the position of the PE signature; adding 4 skips the signature
        // to reach the COFF header.
        int coffHeaderPos = readIntAt(PE_SIGNATURE_POS) + 4;

        int optionalHeaderPos = coffHeaderPos + COFF_HEADER_SIZE;

        int magic = readShortAt(optionalHeaderPos);
        boolean isPE32Plus = magic == PE32PLUS_MAGIC;

        initializedDataSizePos = optionalHeaderPos + 8;

        sectionAlignment = readIntAt(optionalHeaderPos + 32);
        fileAlignment = readIntAt(optionalHeaderPos + 36);

        imageSizePos = optionalHeaderPos + 56;

        subsystemPos = optionalHeaderPos + 68;
        // The data directories start at 96 (PE32) or 112 (PE32+). The resource entry is 16 bytes
        // in, and its size follows its 4-byte address.
        int resourceDirEntryPos = optionalHeaderPos + (isPE32Plus ? 128 : 112);
        resourceDirSizePos = resourceDirEntryPos + 4;

        int optionalHeaderSize = readShortAt(coffHeaderPos + 16);

        int sectionHeadersBase = optionalHeaderPos + optionalHeaderSize;

        scanSections(sectionHeadersBase);

        // All tree positions hang on these two values: ResourceNode turns stored data addresses
        // back into file positions by subtracting the RVA.
        resourceVirtualAddress = readIntAt(virtualAddressPos);
        resourceOffset = readIntAt(rawPointerPos);

        // Kept so that save can adjust the initialized data size by the change in section size.
        originalRawSize = readIntAt(rawSizePos);

        file.seek(resourceOffset);
        resourceTree = new ResourceDirectory();
        resourceTree.read(input, file, resourceOffset, resourceVirtualAddress);

    }

    private void scanSections(int sectionBase) throws IOException {
        String name = "";
        int sectionPos = sectionBase;
        // Section headers are 40 bytes each, starting with an 8-byte name. The loop stops only at
        // a name beginning with .rsrc, and the step past that header is undone below.
        while (!name.startsWith(".rsrc")) {

            byte[] nameBytes = new byte[8];
            readAt(sectionPos, nameBytes);
            name = new String(nameBytes, "UTF-8");
            sectionPos += 40;
        }
        sectionPos -= 40;
        virtualSizePos = sectionPos + 8;
        virtualAddressPos = sectionPos + 12;
        rawSizePos = sectionPos + 16;
        rawPointerPos = sectionPos + 20;
    }

    public void save() throws IOException {

        // Truncating at the section start drops the old resource data and anything stored after
        // it, so the rewrite relies on the resource section being the last data in the file.
        file.setLength(resourceOffset);
        file.seek(resourceOffset);

        // align places directory headers, entries and names from 0 and returns the end of that
        // area. layout then assigns 8-aligned RVAs for the data after it and returns the end
        // address. Both must run before write, which uses the offsets they store.
        int rootPos = resourceTree.align(0);
        int resourceEnd = resourceTree.layout(resourceVirtualAddress + rootPos);

        resourceTree.write(output, file, resourceOffset, resourceVirtualAddress);

        // Example: an RVA of 0x5000, an end of 0x5A30 and a file alignment of 0x200 give 0xA30,
        // which rounds up to 0xC00.
        int newRawSize = (int) StreamUtils.roundUp(resourceEnd - resourceVirtualAddress, fileAlignment);

        file.setLength(resourceOffset + newRawSize);

        updateSizes(newRawSize);

        writeSubsystem();

        file.close();
    }

    private void readAt(int offset, byte[] bytes) throws IOException {
        file.seek(offset);
        input.readFully(bytes);
    }

    private void writeIntAt(int offset, int value) throws IOException {
        file.seek(offset);
        output.writeInt(value);
    }

    private int readIntAt(int offset) throws IOException {
        file.seek(offset);
        return input.readInt();
    }

    private short readShortAt(int offset) throws IOException {
        file.seek(offset);
        return input.readShort();
    }

    private void updateSizes(int newRawSize) throws IOException {
        writeIntAt(resourceDirSizePos, newRawSize);

        writeIntAt(virtualSizePos, newRawSize);
        writeIntAt(rawSizePos, newRawSize);

        // The image size becomes the end of the resource section rounded up to the section
        // alignment. For example, 0xC00 + 0x5000 with an alignment of 0x1000 gives 0x6000.
        int newImageSize = (int) StreamUtils.roundUp(newRawSize + resourceVirtualAddress, sectionAlignment);

        writeIntAt(imageSizePos, newImageSize);

        // For example, a section growing from 0x800 to 0xC00 adds 0x400 to the stored value.
        int newInitializedDataSize = newRawSize - originalRawSize + readIntAt(initializedDataSizePos);
        writeIntAt(initializedDataSizePos, newInitializedDataSize);
    }

    // writes the subsystem field of the optional header
    private void writeSubsystem() throws IOException {
        file.seek(subsystemPos);
        // RandomAccessFile.write(int) writes a single byte, the low byte of the 16-bit field.
        // Because console defaults to true, the console value is written unless setConsole(false)
        // was called.
        if (console) {
            file.write(SUBSYSTEM_WINDOWS_CUI);
        } else {
            file.write(SUBSYSTEM_WINDOWS_GUI);
        }
    }
    
    public void addManifest(byte[] manifestBytes) throws IOException {
        // Stored as type 24, ID 1, leaf ID 0. A manifest already at that path is replaced, because
        // ResourceDirectory.addEntry swaps out existing data entries.
        ResourceDirectory level2Directory = addEntry(RT_MANIFEST, 1);

        RawData data = new RawData(manifestBytes);

        DirectoryEntry rawDataEntry = new DirectoryEntry(0, false, data);
        level2Directory.addEntry(rawDataEntry);
    }

    /**
     * Creates the level-1 and level-2 directories that the tree does not hold yet. If the type or
     * the ID already exists in the tree, the directory present is used, so the new entry joins it.
     */
    private ResourceDirectory addEntry(int id, int level2Id) {
        ResourceDirectory level1Directory = new ResourceDirectory();
        DirectoryEntry level1Entry = new DirectoryEntry(id, true, level1Directory);
        // The cast holds because ResourceDirectory.addEntry returns an existing entry only when it
        // is a directory; data under the same ID is replaced by the new directory.
        level1Directory = (ResourceDirectory) resourceTree.addEntry(level1Entry).getContent();

        ResourceDirectory level2Directory = new ResourceDirectory();
        DirectoryEntry level2Entry = new DirectoryEntry(level2Id, true, level2Directory);
        level2Directory = (ResourceDirectory) level1Directory.addEntry(level2Entry).getContent();
        return level2Directory;
    }

    public void addBitmap(File bitmap, int id) throws IOException {
        ResourceDirectory level2Directory = addEntry(RT_BITMAP, id);

        // The 14-byte bitmap file header is skipped, and the resource holds only the bytes after
        // it.
        byte[] bitmapData = readFileFrom(bitmap, BITMAP_FILE_HEADER_SIZE);

        RawData data = new RawData(bitmapData);

        DirectoryEntry rawDataEntry = new DirectoryEntry(0, false, data);
        level2Directory.addEntry(rawDataEntry);
    }

    public void addVersionInfo(VersionInfoData info) throws IOException {

        ResourceDirectory level2Directory = addEntry(RT_VERSION, 1);

        VersionInfo versionInfo = new VersionInfo(info);
        DirectoryEntry rawDataEntry = new DirectoryEntry(0, false, versionInfo);
        level2Directory.addEntry(rawDataEntry);
    }

    private static byte[] readFileFrom(File file, int offset) throws IOException {
        FileInputStream fin = new FileInputStream(file);
        fin.skip(offset);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        StreamUtils.copyStream(fin, bout);
        fin.close();
        return bout.toByteArray();
    }

    public void addIcon(File iconFile) throws IOException {
        IconFile icon = new IconFile(iconFile);
        // The group must be added first, because it records nextIconId as its first image ID
        // before addIconEntries advances it. For example, a first icon with 3 images gets group
        // 1001 naming IDs 1 to 3, and the next icon starts at 4.
        addIconGroup(icon);
        addIconEntries(icon);
    }

    private void addIconEntries(IconFile icon) {
        ResourceDirectory level1Directory = new ResourceDirectory();
		// A second icon, or an RT_ICON type already in the file, reuses the RT_ICON directory
		// present, so the later icons' images join it.
		DirectoryEntry level1Entry = new DirectoryEntry(RT_ICON, true, level1Directory);
		level1Directory = (ResourceDirectory) resourceTree.addEntry(level1Entry).getContent();

		for (int i = 0; i < icon.getEntries().length; i++) {
			SingleIcon singleIcon = icon.getEntries()[i];

            ResourceDirectory level2Directory = new ResourceDirectory();
            // Each image gets its own ID directory holding one data entry with leaf ID 0, in the
            // order GroupIconResource writes its IDs.
            DirectoryEntry level2Entry = new DirectoryEntry(nextIconId++, true, level2Directory);
            level1Directory.addEntry(level2Entry);

            RawData rawData = new RawData(singleIcon.getData());
            DirectoryEntry rawDataEntry = new DirectoryEntry(0, false, rawData);
            level2Directory.addEntry(rawDataEntry);
		}
	}

    private void addIconGroup(IconFile icon) {
        ResourceDirectory level2Directory = addEntry(RT_GROUP_ICON, nextGroupId++);

        GroupIconResource iconGroupResource = new GroupIconResource(icon, nextIconId);
        DirectoryEntry iconGroupEntry = new DirectoryEntry(0, false, iconGroupResource);
        level2Directory.addEntry(iconGroupEntry);
    }

    /**
     * Copies a prebuilt executable to a target file, adds an icon, selects the GUI subsystem and
     * saves.
     */
    public static void main(String[] args) throws IOException {
		File winlnFile = new File("f:\\home\\devuser\\proj\\exe4j\\build\\c\\winln.bin.64");
		File iconFileName = new File("F:\\home\\devuser\\proj\\exe4j\\default-dist\\install4j\\resource\\install4j.ico");
		File exeFile = new File("f:\\home\\devuser\\proj\\exe4j\\build\\c\\launcher_java.exe");

		StreamUtils.copyFile(winlnFile, exeFile);

		IconResourceEditor editor = new IconResourceEditor(exeFile);
		editor.addIcon(iconFileName);
		editor.setConsole(false);
        editor.save();
	}

	private RandomAccessFile file;
	private DataReader input;
	private DataWriter output;

    private int resourceOffset;
    private int resourceVirtualAddress;
    private int originalRawSize;
    private ResourceDirectory resourceTree;
    private boolean console = true;
    private int resourceDirSizePos;
    private int virtualSizePos;
    private int virtualAddressPos;
    private int rawSizePos;
    private int rawPointerPos;

    private int initializedDataSizePos;
    private int imageSizePos;
    private int subsystemPos;

    private int fileAlignment;
    private int sectionAlignment;
}
