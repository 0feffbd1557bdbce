package com.melmedor.config;

import com.melmedor.config2.ClassPathConfig;
import com.melmedor.config2.NativeLibraryDirectories;
import com.melmedor.config2.SearchSequenceConfig;

import org.jdom.Element;

/**
 * How the launcher starts Java: main class, parameters, class path, the Java versions it accepts,
 * where it searches for them, and native library directories.
 */
public class JavaConfig extends ConfigElement {
    private static final String JAVA_TAG = "java";
    private static final String MAIN_CLASS_TAG = "mainClass";
    private static final String VM_PARAMETERS_TAG = "vmParameters";
    private static final String ARGUMENTS_TAG = "arguments";
    private static final String ALLOW_VM_PASSTHROUGH_TAG = "allowVMPassthroughParameters";
    private static final String MIN_VERSION_TAG = "minVersion";
    private static final String MAX_VERSION_TAG = "maxVersion";
    private static final String ALLOW_BETA_VM_TAG = "allowBetaVM";
    private static final String JDK_ONLY_TAG = "jdkOnly";
    private static final String PREFERRED_VM_TAG = "preferredVM";

    private String mainClass = "";
    private String vmParameters = "";
    private String arguments = "";
    /**
     * Passthrough defaults to on, unlike the other flags, so older files without the attribute
     * allow it.
     */
    private boolean allowVMPassthroughParameters = true;
    private String minVersion = "";
    private String maxVersion = "";
    private boolean allowBetaVM;
    private boolean jdkOnly;
    private String preferredVM = "";
    private ClassPathConfig classPath;
    private NativeLibraryDirectories nativeLibraryDirectories;
    private SearchSequenceConfig searchSequence;

    /**
     * The nested parts are only assigned here. loadFromXml fills them in place, so references held
     * by dialogs stay valid across loads.
     */
    public JavaConfig(Project config) {
        super(config);
        classPath = new ClassPathConfig(config);
        nativeLibraryDirectories = new NativeLibraryDirectories(config);
        searchSequence = new SearchSequenceConfig(config);
    }

    public String getMainClass(boolean expand) {
        return expandValue(mainClass, expand);
    }

    public void setMainClass(String mainClass) {
        fireStringChange(MAIN_CLASS_TAG, this.mainClass, mainClass);
        this.mainClass = mainClass;
    }

    public String getVmParameters(boolean expand) {
        return expandValue(vmParameters, expand);
    }

    public void setVmParameters(String vmParameters) {
        fireStringChange(VM_PARAMETERS_TAG, this.vmParameters, vmParameters);
        this.vmParameters = vmParameters;
    }

    public String getArguments(boolean expand) {
        return expandValue(arguments, expand);
    }

    public void setArguments(String arguments) {
        fireStringChange(ARGUMENTS_TAG, this.arguments, arguments);
        this.arguments = arguments;
    }

    public boolean isAllowVMPassthroughParameters() {
        return allowVMPassthroughParameters;
    }

    public void setAllowVMPassthroughParameters(boolean allow) {
        fireBooleanChange(ALLOW_VM_PASSTHROUGH_TAG, this.allowVMPassthroughParameters, allow);
        this.allowVMPassthroughParameters = allow;
    }

    public String getMinVersion(boolean expand) {
        return expandValue(minVersion, expand);
    }

    public void setMinVersion(String minVersion) {
        fireStringChange(MIN_VERSION_TAG, this.minVersion, minVersion);
        this.minVersion = minVersion;
    }

    public String getMaxVersion(boolean expand) {
        return expandValue(maxVersion, expand);
    }

    public void setMaxVersion(String maxVersion) {
        fireStringChange(MAX_VERSION_TAG, this.maxVersion, maxVersion);
        this.maxVersion = maxVersion;
    }

    public boolean isAllowBetaVM() {
        return allowBetaVM;
    }

    public void setAllowBetaVM(boolean allowBetaVM) {
        fireBooleanChange(ALLOW_BETA_VM_TAG, this.allowBetaVM, allowBetaVM);
        this.allowBetaVM = allowBetaVM;
    }

    public boolean isJdkOnly() {
        return jdkOnly;
    }

    public void setJdkOnly(boolean jdkOnly) {
        fireBooleanChange(JDK_ONLY_TAG, this.jdkOnly, jdkOnly);
        this.jdkOnly = jdkOnly;
    }

    /**
     * @return "" for the default VM, "client" or "server"
     */
    public String getPreferredVM() {
        return preferredVM;
    }

    public void setPreferredVM(String preferredVM) {
        fireStringChange(PREFERRED_VM_TAG, this.preferredVM, preferredVM);
        this.preferredVM = preferredVM;
    }

    public ClassPathConfig getClassPath() {
        return classPath;
    }

    public NativeLibraryDirectories getNativeLibraryDirectories() {
        return nativeLibraryDirectories;
    }

    /**
     * The sequence of places where the launcher looks for a Java runtime in the version range.
     */
    public SearchSequenceConfig getSearchSequence() {
        return searchSequence;
    }

    @Override
    public void saveToXml(Element parent) {
        Element element = new Element(JAVA_TAG);
        // Main class, parameters and version bounds are written with setAttribute but read back
        // with getStringAttribute.
        setAttribute(element, MAIN_CLASS_TAG, mainClass);
        setAttribute(element, VM_PARAMETERS_TAG, vmParameters);
        setAttribute(element, ARGUMENTS_TAG, arguments);
        setBooleanAttribute(element, ALLOW_VM_PASSTHROUGH_TAG, allowVMPassthroughParameters);
        setAttribute(element, MIN_VERSION_TAG, minVersion);
        setAttribute(element, MAX_VERSION_TAG, maxVersion);
        setBooleanAttribute(element, ALLOW_BETA_VM_TAG, allowBetaVM);
        setBooleanAttribute(element, JDK_ONLY_TAG, jdkOnly);
        setAttribute(element, PREFERRED_VM_TAG, preferredVM);
        // The nested parts get the java element as their parent, both when saving and when
        // loading, and each one finds its own child inside it.
        classPath.saveToXml(element);
        nativeLibraryDirectories.saveToXml(element);
        searchSequence.saveToXml(element);
        parent.addContent(element);
    }

    @Override
    public void loadFromXml(Element parent) {
        Element element = parent.getChild(JAVA_TAG);
        // Without a java element, nothing is read. All fields and the class path, library
        // directories and search sequence keep their current values.
        if (element != null) {
            mainClass = getStringAttribute(element, MAIN_CLASS_TAG, mainClass);
            vmParameters = getStringAttribute(element, VM_PARAMETERS_TAG, vmParameters);
            arguments = getStringAttribute(element, ARGUMENTS_TAG, arguments);
            allowVMPassthroughParameters = getBooleanAttribute(element, ALLOW_VM_PASSTHROUGH_TAG, allowVMPassthroughParameters);
            minVersion = getStringAttribute(element, MIN_VERSION_TAG, minVersion);
            maxVersion = getStringAttribute(element, MAX_VERSION_TAG, maxVersion);
            allowBetaVM = getBooleanAttribute(element, ALLOW_BETA_VM_TAG, allowBetaVM);
            jdkOnly = getBooleanAttribute(element, JDK_ONLY_TAG, jdkOnly);
            preferredVM = getStringAttribute(element, PREFERRED_VM_TAG, preferredVM);
            classPath.loadFromXml(element);
            nativeLibraryDirectories.loadFromXml(element);
            searchSequence.loadFromXml(element);
        }
    }
}
