package com.melmedor.icon;

import java.util.StringTokenizer;

/**
 * Version info data.
 *
 */
public class VersionInfoData {

    public VersionInfoData() {
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) throws IllegalArgumentException {
        // Parsed first, so an exception leaves the previous string unchanged.
        parseVersion(fileVersion, fileVersionNumbers);
        this.fileVersion = fileVersion;
    }

    public String getLegalCopyright() {
        return legalCopyright;
    }

    public void setLegalCopyright(String legalCopyright) {
        this.legalCopyright = legalCopyright;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) throws IllegalArgumentException {
        parseVersion(productVersion, productVersionNumbers);
        this.productVersion = productVersion;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    /**
     * Returns the indexed part of the file version (1, 2, 3 or 4).
     *
     * @param index the index of the part. Valid values are 1, 2, 3 and 4.
     * @return a number representing the index-th part of the file version
     * either parsed from the file version string or 0 if not found.
     */
    public short getFileVersionPart(int index) {
        // Index is 1-based; values outside 1..4 throw ArrayIndexOutOfBoundsException.
        return fileVersionNumbers[index - 1];
    }

    /**
     * Returns the indexed part of the product version (1, 2, 3 or 4).
     *
     * @param index the index of the part. Valid values are 1, 2, 3 and 4.
     * @return a number representing the index-th part of the product version
     * either parsed from the product version string or 0 if not found.
     */
    public short getProductVersionPart(int index) {
        return productVersionNumbers[index - 1];
    }

    /**
     * Indicates whether the string can be used as a file or product version.
     *
     * @param version the version string
     * @return true if the string can be parsed into a version
     */
    public static boolean isValidVersion(String version) {
        // parseVersion replaces unparsable parts with 0, so only a failure outside number parsing
        // makes this false, for example a null string, which the tokenizer throws on.
        try {
            parseVersion(version, new short[4]);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Splits on '.' and ',' into at most four parts; extra parts are ignored and missing ones stay
     * 0. Values are cast to short, so 70000 becomes 4464. Example: "1.2.x" gives 1,2,0,0.
     */
    private static void parseVersion(String version, short[] numbers) {
        for (int i = 0; i < 4; i++) {
            numbers[i] = 0;
        }
        StringTokenizer tok = new StringTokenizer(version, ",.", false);
        for (int i = 0; i < 4 && tok.hasMoreTokens(); i++) {
            try {
                numbers[i] = (short) Integer.parseInt(tok.nextToken().trim());
            } catch (NumberFormatException e) {
                numbers[i] = 0;
            }
        }
    }

    private String companyName = "";
    private String fileDescription = "";
    private String fileVersion = "";
    private String legalCopyright = "";
    private String productName = "";
    private String productVersion = "";
    private String originalFilename = "";
    private String internalName = "";

    private short[] fileVersionNumbers = new short[4];
    private short[] productVersionNumbers = new short[4];
}
