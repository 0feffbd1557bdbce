/*
 * Stand-in generator for the native launcher templates and the launcher's runtime library jar,
 * which are outside code. It writes minimal PE32/PE32+ files with an empty .rsrc as the last
 * section, and a jar that holds only a manifest.
 */
package com.melmedor.stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class LauncherTemplates {

    private static final int FILE_ALIGN = 0x200;
    private static final int SECTION_ALIGN = 0x1000;

    /**
     * Writes winln.bin, winsvc.bin, winins.bin and their ".64" variants into the directory args[0],
     * and the runtime library jar to the file args[1].
     */
    public static void main(String[] args) throws IOException {
        File dir = new File(args[0]);
        dir.mkdirs();
        for (boolean pe32Plus : new boolean[] {false, true}) {
            byte[] image = template(pe32Plus);
            for (String name : new String[] {"winln.bin", "winsvc.bin", "winins.bin"}) {
                File file = new File(dir, name + (pe32Plus ? ".64" : ""));
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(image);
                }
            }
        }
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        new JarOutputStream(new FileOutputStream(args[1]), manifest).close();
    }

    /**
     * Headers, a .text section holding "xor eax,eax; ret" and an .rsrc section holding an empty
     * resource directory (16 zero bytes), each one file alignment long.
     */
    static byte[] template(boolean pe32Plus) {
        ByteBuffer b = ByteBuffer.allocate(3 * FILE_ALIGN).order(ByteOrder.LITTLE_ENDIAN);
        int optSize = pe32Plus ? 240 : 224;
        b.putShort(0, (short) 0x5a4d);                               // "MZ"
        b.putInt(0x3c, 0x40);                                        // e_lfanew
        b.position(0x40);
        b.putInt(0x4550);                                            // "PE\0\0"
        // COFF header: machine, 2 sections, no time stamp or symbols, optional header size,
        // characteristics (executable, relocations stripped, 32-bit or large address aware).
        b.putShort((short) (pe32Plus ? 0x8664 : 0x14c)).putShort((short) 2);
        b.putInt(0).putInt(0).putInt(0);
        b.putShort((short) optSize).putShort((short) (pe32Plus ? 0x23 : 0x103));
        int opt = b.position();
        b.putShort((short) (pe32Plus ? 0x20b : 0x10b)).putShort((short) 0);
        b.putInt(FILE_ALIGN).putInt(FILE_ALIGN).putInt(0);           // sizes of code and data
        b.putInt(SECTION_ALIGN).putInt(SECTION_ALIGN);               // entry point, base of code
        if (pe32Plus) {
            b.putLong(0x140000000L);                                 // image base
        } else {
            b.putInt(2 * SECTION_ALIGN).putInt(0x400000);            // base of data, image base
        }
        b.putInt(SECTION_ALIGN).putInt(FILE_ALIGN);
        b.putShort((short) 6).putShort((short) 0).putInt(0);         // OS version, image version
        b.putShort((short) 6).putShort((short) 0).putInt(0);         // subsystem version, reserved
        b.putInt(3 * SECTION_ALIGN).putInt(FILE_ALIGN).putInt(0);    // image, headers, checksum
        b.putShort((short) 2).putShort((short) 0x100);               // GUI subsystem, NX compatible
        for (int i = 0; i < 4; i++) {                                // stack, heap
            int size = i % 2 == 0 ? 0x100000 : 0x1000;
            if (pe32Plus) {
                b.putLong(size);
            } else {
                b.putInt(size);
            }
        }
        b.putInt(0).putInt(16);                                      // loader flags, 16 directories
        b.position(b.position() + 2 * 8);
        b.putInt(2 * SECTION_ALIGN).putInt(16);                      // directory 2: resource table
        b.position(opt + optSize);
        section(b, ".text", 3, SECTION_ALIGN, FILE_ALIGN, 0x60000020);
        section(b, ".rsrc", 16, 2 * SECTION_ALIGN, 2 * FILE_ALIGN, 0x40000040);
        b.put(FILE_ALIGN, new byte[] {0x31, (byte) 0xc0, (byte) 0xc3});
        return b.array();
    }

    private static void section(ByteBuffer b, String name, int virtualSize, int rva, int fileOffset,
            int characteristics) {
        b.put(name.getBytes(), 0, name.length()).position(b.position() + 8 - name.length());
        b.putInt(virtualSize).putInt(rva).putInt(FILE_ALIGN).putInt(fileOffset);
        b.putInt(0).putInt(0).putInt(0).putInt(characteristics);
    }
}
