package com.melmedor.icon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.melmedor.stubs.LauncherTemplates;

public class IconResourceEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An .ico with a 16x16 and a 32x32 image of 32 bits per pixel.
     */
    public static File icon(File file) throws IOException {
        final int[] sizes = { 16, 32 };
        // Header 6 + two 16-byte entries + two 40-byte bitmap headers + 4 bytes per pixel + an AND
        // mask of 4 bytes per row. That is 6 + 32 + 80 + 5120 + 192 = 5430 bytes.
        final ByteBuffer b = ByteBuffer.allocate(6 + 16 * 2 + 2 * 40 + (16 * 16 + 32 * 32) * 4 + (16 + 32) * 4)
            .order(ByteOrder.LITTLE_ENDIAN);
        // The ICO header: reserved 0, type 1 for icons, and 2 images.
        b.putShort((short)0).putShort((short)1).putShort((short)2);
        // The first image begins right after the header and both entries, at 38.
        int offset = 6 + 16 * 2;
        for (int s : sizes) {
            // 16x16 takes 40 + 1024 + 64 = 1128 bytes; 32x32 takes 40 + 4096 + 128 = 4264.
            final int length = 40 + s * s * 4 + s * 4;
            // Width, height, colour count 0, reserved 0, planes 1, 32 bits per pixel, then the
            // data length and its offset in the file.
            b.put((byte)s).put((byte)s).put((byte)0).put((byte)0).putShort((short)1).putShort((short)32)
                .putInt(length).putInt(offset);
            offset += length;
        }
        for (int s : sizes) {
            // A BITMAPINFOHEADER whose height is doubled because it counts both the colour rows
            // and the mask rows. Compression is 0, and the image size is pixels plus mask.
            b.putInt(40).putInt(s).putInt(2 * s).putShort((short)1).putShort((short)32).putInt(0)
                .putInt(s * s * 4 + s * 4).putInt(0).putInt(0).putInt(0).putInt(0);
            for (int i = 0; i < s * s; i++) {
                b.putInt(0xff3366cc);
            }
            // A mask of all zero bits leaves every pixel shown.
            b.put(new byte[s * 4]);
        }
        Files.write(file.toPath(), b.array());
        return file;
    }

    /**
     * The resource types in the root of the resource tree, found through data directory 2.
     */
    public static List<Integer> resourceTypes(File exe) throws IOException {
        final ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(exe.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The offset of the PE header is stored at 0x3c.
        final int pe = b.getInt(0x3c);
        final int sections = b.getShort(pe + 6);
        // The optional header follows the 4-byte signature and the 20-byte file header.
        final int optional = pe + 24;
        // 0x20b marks PE32+. Its data directories begin at 112 in the optional header, compared
        // with 96 for PE32.
        final int dataDirs = optional + (b.getShort(optional) == 0x20b ? 112 : 96);
        // Directory 2 is the resource table. Each directory takes 8 bytes: an RVA and a size.
        final int rsrcRva = b.getInt(dataDirs + 2 * 8);
        // The section table follows the optional header, whose size is stored at pe + 20.
        final int table = optional + b.getShort(pe + 20);
        for (int i = 0; i < sections; i++) {
            // Each section header is 40 bytes: virtual size at 8, virtual address at 12, raw data
            // pointer at 20.
            final int s = table + i * 40;
            final int va = b.getInt(s + 12);
            if (rsrcRva >= va && rsrcRva < va + b.getInt(s + 8)) {
                // The resource RVA is turned into a file offset through the raw data of the
                // section that contains it.
                final int root = b.getInt(s + 20) + rsrcRva - va;
                // The counts of named and ID entries are at 12 and 14, and all entries follow from
                // offset 16.
                final int count = b.getShort(root + 12) + b.getShort(root + 14);
                final List<Integer> types = new ArrayList<Integer>();
                for (int e = 0; e < count; e++) {
                    // Each entry is 8 bytes, and its first int is the type ID.
                    types.add(b.getInt(root + 16 + e * 8));
                }
                return types;
            }
        }
        throw new AssertionError("no resource section");
    }

    /**
     * On each template width: icon, bitmap, version info and manifest are added and survive a
     * second open and save; the subsystem is set.
     */
    @Test
    public void addsResourcesToEachTemplate() throws Exception {
        final File dir = folder.newFolder("templates");
        // Writes the launcher templates into dir. Each width's template is copied before editing,
        // so the original stays as it was.
        LauncherTemplates.main(new String[] { dir.getPath(), new File(dir, "lib.jar").getPath() });
        final File bmp = folder.newFile("splash.bmp");
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "bmp", bmp);
        final File ico = icon(folder.newFile("app.ico"));
        for (String template : new String[] { "winln.bin", "winln.bin.64" }) {
            final File exe = folder.newFile(template + ".exe");
            Files.copy(new File(dir, template).toPath(), exe.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            final IconResourceEditor editor = new IconResourceEditor(exe);
            editor.addIcon(ico);
            editor.addBitmap(bmp, 10000);
            final VersionInfoData version = new VersionInfoData();
            version.setFileVersion("1.2.3.4");
            version.setProductName("Demo");
            editor.addVersionInfo(version);
            editor.addManifest("<assembly/>".getBytes("UTF-8"));
            editor.setConsole(true);
            editor.save();

            // Types 2 bitmap, 3 icon, 14 icon group, 16 version and 24 manifest, in ascending
            // order.
            assertEquals(Arrays.asList(2, 3, 14, 16, 24), resourceTypes(exe));
            final ByteBuffer saved = ByteBuffer.wrap(Files.readAllBytes(exe.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            // The subsystem field is at offset 68 of the optional header. Value 3 is the console
            // subsystem.
            assertEquals(3, saved.getShort(saved.getInt(0x3c) + 24 + 68));

            final byte[] before = Files.readAllBytes(exe.toPath());
            final IconResourceEditor again = new IconResourceEditor(exe);
            // The console flag is set again so that the second save changes nothing. The file must
            // come out byte for byte the same.
            again.setConsole(true);
            again.save();
            assertArrayEquals(before, Files.readAllBytes(exe.toPath()));
        }
    }

    /**
     * A truncated template and a file that is no PE are refused with an IOException.
     */
    @Test
    public void refusesTruncatedAndForeignFiles() throws Exception {
        final File dir = folder.newFolder("templates");
        LauncherTemplates.main(new String[] { dir.getPath(), new File(dir, "lib.jar").getPath() });
        final File truncated = folder.newFile("truncated.exe");
        // The valid template is cut to its first 0x150 bytes.
        Files.write(truncated.toPath(), Arrays.copyOf(Files.readAllBytes(new File(dir, "winln.bin").toPath()), 0x150));
        final File text = folder.newFile("readme.exe");
        Files.write(text.toPath(), "not a program".getBytes("UTF-8"));
        for (File f : new File[] { truncated, text }) {
            try {
                new IconResourceEditor(f);
                fail(f.getName());
            } catch (IOException expected) {
            }
        }
    }

    /**
     * A file that already holds a manifest and a version info gets the ones added again in their
     * place.
     */
    @Test
    public void replacesResourcesPresent() throws Exception {
        final File dir = folder.newFolder("templates");
        LauncherTemplates.main(new String[] { dir.getPath(), new File(dir, "lib.jar").getPath() });
        // The template is edited in place, so the second save works on the output of the first.
        final File exe = new File(dir, "winln.bin");
        for (String name : new String[] { "First", "Second" }) {
            final IconResourceEditor editor = new IconResourceEditor(exe);
            final VersionInfoData version = new VersionInfoData();
            version.setFileVersion("1.2.3.4");
            version.setProductName(name);
            editor.addVersionInfo(version);
            editor.addManifest(("<" + name + "/>").getBytes("UTF-8"));
            editor.save();
        }
        final byte[] bytes = Files.readAllBytes(exe.toPath());
        // Only version info and manifest are present, since this run adds neither icon nor bitmap.
        assertEquals(Arrays.asList(16, 24), resourceTypes(exe));
        // ISO-8859-1 maps each byte to one char, so the manifest's UTF-8 bytes can be searched as
        // text.
        assertTrue(new String(bytes, StandardCharsets.ISO_8859_1).contains("<Second/>"));
        assertFalse(new String(bytes, StandardCharsets.ISO_8859_1).contains("<First/>"));
        // The version strings are searched as UTF-16LE text.
        assertTrue(new String(bytes, StandardCharsets.UTF_16LE).contains("Second"));
    }
}
