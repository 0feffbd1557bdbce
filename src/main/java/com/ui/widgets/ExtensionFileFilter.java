package com.ui.widgets;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Custom file filter class used by the JFileChooser. Filters are a more elegant and user-friendly solution to add file
 * extensions to a JFileChooser than the JOptionPane. This implementation filters based on a list of string extensions
 * and a string description of the extensions.
 */
public class ExtensionFileFilter extends FileFilter {
    private String[] extensions;
    private String description;

    /**
     * Creates a new extension file filter.
     *
     * @param fileExtension the file extension (e.g. "rtf" for rich text format documents). The period should NOT be
     *                      included.
     * @param description   the description of the extension.
     */
    public ExtensionFileFilter(String fileExtension, String description) {
        // The single extension goes into a one-element array, so it follows the same literal and
        // wildcard rules as the array constructor.
        this(new String[] { fileExtension }, description);
    }

    /**
     * Creates a new extension file filter.
     *
     * @param exts All valid file extensions for this filter. If a file extension contains a period, it is a literal
     *             filter. If the filter is literal, it must match the entire file name, otherwise it is compared with
     *             the file's extension. Asterisk simply means all files can be accepted.
     * @param desc The description of the extension(s).
     */
    public ExtensionFileFilter(String[] exts, String desc) {
        // The array is kept as given, not copied, so later changes by the caller change what this
        // filter accepts.
        this.extensions = exts;
        StringBuffer buf = new StringBuffer();
        for (String ext : exts) {
            if (buf.length() > 0) {
                buf.append(", ");
            }
            // Entries without a period are shown as "*.ext"; literal names and "*" are shown
            // unchanged, e.g. {"txt", "Makefile.am"} gives "Text (*.txt, Makefile.am)".
            if (ext.indexOf('.') == -1) {
                buf.append("*.");
            }
            buf.append(ext);
        }
        description = desc + " (" + buf.toString() + ")";
    }

    /**
     * Determines whether the given file should be shown in the JFileChooser.
     *
     * @param file the file to test.
     * @return <code>true</code> if the file conforms to this filter or if the file is a directory, <code>false</code>
     *         otherwise.
     */
    public boolean accept(File file) {
        // Directories are always accepted so the user can still move through folders.
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName();
        // Only the part after the last period counts, so "a.tar.gz" has the extension "gz"; a name
        // with no period gets an empty extension.
        int dotPos = name.lastIndexOf(".");
        String ext;
        if (dotPos > -1) {
            ext = name.substring(dotPos + 1).toLowerCase();
        } else {
            ext = "";
        }
        for (String aformat : extensions) {
            if (aformat.equals("*")) {
                return true;
            }

            if (ext.equalsIgnoreCase(aformat)) {
                return true;
            }

            // An entry that contains a period must match the whole file name, ignoring case.
            if (aformat.indexOf('.') > -1) {
                if (name.equalsIgnoreCase(aformat)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Returns a human-readable description of this file filter. */
    public String getDescription() {
        return description;
    }

    /** Returns the extensions considered by this filter. */
    public String[] getExtensions() {
        return extensions;
    }

    /** Two filters are equal if they share the same extensions array. */
    public boolean equals(Object other) {
        // This compares the array references, not their contents, so two filters built from equal
        // but separate arrays are not equal; hashCode is left unchanged.
        return other instanceof ExtensionFileFilter && ((ExtensionFileFilter)other).extensions.equals(extensions);
    }
}
