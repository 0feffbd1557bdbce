/*
 * Holds version resource fields, an include flag plus six strings, and persists them as attributes
 * of a versionInfo child element. When it is constructed with an inherited config source, the
 * company name and product version come from that source. In that case their getters delegate to
 * the source and saveToXml and loadFromXml skip both attributes, yet the setters still update the
 * local fields. Each setter fires a change event with the old and new values before storing the
 * new one.
 */
package com.melmedor.config2;

import com.melmedor.config.ConfigElement;
import com.melmedor.config.Project;
import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class VersionInfo extends ConfigElement {

    public static final String INCLUDE_TAG = "include";

    public static final String FILE_VERSION_TAG = "fileVersion";

    public static final String COMPANY_NAME_TAG = "companyName";

    public static final String FILE_DESCRIPTION_TAG = "fileDescription";

    public static final String LEGAL_COPYRIGHT_TAG = "legalCopyright";

    public static final String PRODUCT_VERSION_TAG = "productVersion";

    public static final String INTERNAL_NAME_TAG = "internalName";

    public static final String VERSION_INFO_TAG = "versionInfo";

    /**
     * When this is non-null, it supplies the company name and product version, and the local
     * copies of those two fields are then neither returned, saved nor loaded.
     */
    private ProjectConfig.ConfigSource inherited;

    private boolean include = false;

    private String fileVersion = "";

    private String companyName = "";

    private String fileDescription = "";

    private String legalCopyright = "";

    private String productVersion = "";

    private String internalName = "";

    public VersionInfo(Project config) {
        super(config);
    }

    public VersionInfo(Project config, ProjectConfig.ConfigSource inherited) {
        super(config);
        this.inherited = inherited;
    }

    public boolean isInclude() {
        return include;
    }

    public void setInclude(boolean include) {
        fireBooleanChange(INCLUDE_TAG, this.include, include);
        this.include = include;
    }

    public String getInternalName(boolean expand) {
        return expandValue(internalName, expand);
    }

    public void setInternalName(String internalName) {
        fireStringChange(INTERNAL_NAME_TAG, this.internalName, internalName);
        this.internalName = internalName;
    }

    public String getFileVersion(boolean expand) {
        return expandValue(fileVersion, expand);
    }

    public void setFileVersion(String fileVersion) {
        fireStringChange(FILE_VERSION_TAG, this.fileVersion, fileVersion);
        this.fileVersion = fileVersion;
    }

    public String getCompanyName(boolean expand) {
        // While an inherited source is set, a value given to setCompanyName cannot be read back
        // through this getter.
        if (inherited != null)
            return inherited.getCompanyName(expand);
        return expandValue(companyName, expand);
    }

    public void setCompanyName(String companyName) {
        fireStringChange(COMPANY_NAME_TAG, this.companyName, companyName);
        this.companyName = companyName;
    }

    public String getFileDescription(boolean expand) {
        return expandValue(fileDescription, expand);
    }

    public void setFileDescription(String fileDescription) {
        fireStringChange(FILE_DESCRIPTION_TAG, this.fileDescription, fileDescription);
        this.fileDescription = fileDescription;
    }

    public String getLegalCopyright(boolean expand) {
        return expandValue(legalCopyright, expand);
    }

    public void setLegalCopyright(String legalCopyright) {
        fireStringChange(LEGAL_COPYRIGHT_TAG, this.legalCopyright, legalCopyright);
        this.legalCopyright = legalCopyright;
    }

    public String getProductVersion(boolean expand) {
        // This uses the same delegation as getCompanyName, so a local productVersion is hidden
        // while inherited is non-null.
        if (inherited != null)
            return inherited.getProductVersion(expand);
        return expandValue(productVersion, expand);
    }

    public void setProductVersion(String productVersion) {
        fireStringChange(PRODUCT_VERSION_TAG, this.productVersion, productVersion);
        this.productVersion = productVersion;
    }

    public void saveToXml(Element parent) {
        Element element = new Element(VERSION_INFO_TAG);
        setBooleanAttribute(element, INCLUDE_TAG, include);
        // The fileVersion, fileDescription, legalCopyright and internalName attributes are written
        // whether or not an inherited source exists.
        setAttribute(element, FILE_VERSION_TAG, fileVersion);
        setAttribute(element, FILE_DESCRIPTION_TAG, fileDescription);
        setAttribute(element, LEGAL_COPYRIGHT_TAG, legalCopyright);
        setAttribute(element, INTERNAL_NAME_TAG, internalName);
        // With an inherited source, the XML gets no companyName or productVersion attribute, so
        // loading that file into an instance without one keeps those two fields at their current
        // values.
        if (inherited == null) {
            setAttribute(element, COMPANY_NAME_TAG, companyName);
            setAttribute(element, PRODUCT_VERSION_TAG, productVersion);
        }
        parent.addContent(element);
    }

    /**
     * Reads from the given element itself, and each missing attribute keeps its current value.
     * With an inherited source, companyName and productVersion are not read, which matches what
     * saveToXml writes.
     */
    public void loadFromXml(Element parent) {
        // For example, an element that carries only an include attribute set to true changes
        // include and leaves all six strings as they were.
        include = getBooleanAttribute(parent, INCLUDE_TAG, include);
        fileVersion = getStringAttribute(parent, FILE_VERSION_TAG, fileVersion);
        fileDescription = getStringAttribute(parent, FILE_DESCRIPTION_TAG, fileDescription);
        legalCopyright = getStringAttribute(parent, LEGAL_COPYRIGHT_TAG, legalCopyright);
        internalName = getStringAttribute(parent, INTERNAL_NAME_TAG, internalName);
        if (inherited == null) {
            companyName = getStringAttribute(parent, COMPANY_NAME_TAG, companyName);
            productVersion = getStringAttribute(parent, PRODUCT_VERSION_TAG, productVersion);
        }
    }
}
