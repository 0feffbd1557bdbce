package com.melmedor.config;

import com.melmedor.config2.MessageSet;
import com.melmedor.config2.VersionInfo;
import com.melmedor.installer.FileUtils;

import java.nio.file.Path;

import org.jdom.Element;

/**
 * The executable that is built: its kind, name, folder, icon, version information, output
 * redirection, service settings, working directory and messages.
 */
public class ExecutableConfig extends ConfigElement {
    private static final String EXECUTABLE_TAG = "executable";
    private static final String TYPE_TAG = "type";
    private static final String MODE_TAG = "mode";
    private static final String NAME_TAG = "name";
    private static final String AMD64_TAG = "amd64";
    private static final String EXECUTABLE_DIR_TAG = "executableDir";
    private static final String ICON_FILE_TAG = "iconFile";
    private static final String ICON_SET_TAG = "iconSet";
    private static final String EXECUTION_LEVEL_TAG = "executionLevel";
    private static final String REDIRECT_STDERR_TAG = "redirectStderr";
    private static final String STDERR_FILE_TAG = "stderrFile";
    private static final String REDIRECT_STDOUT_TAG = "redirectStdout";
    private static final String STDOUT_FILE_TAG = "stdoutFile";
    private static final String FAIL_ON_STDERR_TAG = "failOnStderrOutput";
    private static final String SERVICE_START_TYPE_TAG = "serviceStartType";
    private static final String SERVICE_DEPENDENCIES_TAG = "serviceDependencies";
    private static final String SERVICE_DESCRIPTION_TAG = "serviceDescription";
    private static final String SINGLE_INSTANCE_TAG = "singleInstance";
    private static final String CHANGE_WORKING_DIRECTORY_TAG = "changeWorkingDirectory";
    private static final String WORKING_DIRECTORY_TAG = "workingDirectory";
    private static final String JRE_LOCATION_TAG = "jreLocation";
    private static final String INDEX_TAG = "index";
    private static final String LAUNCHER_OPTION_TAG = "launcherOption";

    /**
     * This is the same object the superclass holds, kept here as a ProjectConfig for
     * getRelativeRoot.
     */
    private final ProjectConfig project;
    /** 1 for a regular project, 2 for the JAR-in-EXE kind, whose archives go into the exe. */
    private int type = 1;
    private ExecutableType executableMode = ExecutableType.GUI;
    private String name = "";
    private boolean amd64;
    private String executableDir = ".";
    private String iconFile = "";
    private boolean iconSet;
    private ExecutionLevel executionLevel = ExecutionLevel.AS_INVOKER;
    private boolean redirectStderr;
    private String stderrFile = "error.log";
    private boolean redirectStdout;
    private String stdoutFile = "output.log";
    private boolean failOnStderrOutput;
    /** 1 for a service started by hand, 2 for one started automatically. */
    private int serviceStartType = 1;
    private String serviceDependencies = "";
    private String serviceDescription = "";
    private boolean singleInstance;
    private boolean changeWorkingDirectory;
    private String workingDirectory = ".";
    private String jreLocation = "";
    private int index;
    private boolean launcherOptionEnabled;
    private VersionInfo versionInfo;
    private MessageSet messageSet;

    public ExecutableConfig(ProjectConfig project) {
        super(project);
        this.project = project;
        // versionInfo and messageSet are only assigned here. loadFromXml fills them in place, so
        // references handed out earlier stay current.
        versionInfo = new VersionInfo(project);
        messageSet = new MessageSet(project);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Every setter fires its change with the old and new values before storing. A listener
        // that runs during the fire and calls the getter still sees the old value.
        fireIntChange(TYPE_TAG, this.type, type);
        this.type = type;
    }

    public ExecutableType getExecutableMode() {
        return executableMode;
    }

    public void setExecutableMode(ExecutableType executableMode) {
        fireObjectChange(MODE_TAG, this.executableMode, executableMode);
        this.executableMode = executableMode;
    }

    /**
     * With expand false the name comes back as entered, with ${name} variables left in place.
     */
    public String getName(boolean expand) {
        return expandValue(name, expand);
    }

    public void setName(String name) {
        fireStringChange(NAME_TAG, this.name, name);
        this.name = name;
    }

    public boolean isAmd64() {
        return amd64;
    }

    public void setAmd64(boolean amd64) {
        fireBooleanChange(AMD64_TAG, this.amd64, amd64);
        this.amd64 = amd64;
    }

    /**
     * The folder the executable is written to, relative to the application's root directory.
     */
    public String getExecutableDir(boolean expand) {
        return expandValue(executableDir, expand);
    }

    public void setExecutableDir(String executableDir) {
        fireStringChange(EXECUTABLE_DIR_TAG, this.executableDir, executableDir);
        this.executableDir = executableDir;
    }

    public String getIconFile(boolean expand) {
        return expandValue(iconFile, expand);
    }

    public void setIconFile(String iconFile) {
        fireStringChange(ICON_FILE_TAG, this.iconFile, iconFile);
        this.iconFile = iconFile;
    }

    public boolean isIconSet() {
        return iconSet;
    }

    public void setIconSet(boolean iconSet) {
        fireBooleanChange(ICON_SET_TAG, this.iconSet, iconSet);
        this.iconSet = iconSet;
    }

    public ExecutionLevel getExecutionLevel() {
        return executionLevel;
    }

    public void setExecutionLevel(ExecutionLevel executionLevel) {
        fireObjectChange(EXECUTION_LEVEL_TAG, this.executionLevel, executionLevel);
        this.executionLevel = executionLevel;
    }

    public boolean isRedirectStderr() {
        return redirectStderr;
    }

    public void setRedirectStderr(boolean redirectStderr) {
        fireBooleanChange(REDIRECT_STDERR_TAG, this.redirectStderr, redirectStderr);
        this.redirectStderr = redirectStderr;
    }

    public String getStderrFile(boolean expand) {
        return expandValue(stderrFile, expand);
    }

    public void setStderrFile(String stderrFile) {
        fireStringChange(STDERR_FILE_TAG, this.stderrFile, stderrFile);
        this.stderrFile = stderrFile;
    }

    public boolean isRedirectStdout() {
        return redirectStdout;
    }

    public void setRedirectStdout(boolean redirectStdout) {
        fireBooleanChange(REDIRECT_STDOUT_TAG, this.redirectStdout, redirectStdout);
        this.redirectStdout = redirectStdout;
    }

    public String getStdoutFile(boolean expand) {
        return expandValue(stdoutFile, expand);
    }

    public void setStdoutFile(String stdoutFile) {
        fireStringChange(STDOUT_FILE_TAG, this.stdoutFile, stdoutFile);
        this.stdoutFile = stdoutFile;
    }

    public boolean isFailOnStderrOutput() {
        return failOnStderrOutput;
    }

    public void setFailOnStderrOutput(boolean failOnStderrOutput) {
        fireBooleanChange(FAIL_ON_STDERR_TAG, this.failOnStderrOutput, failOnStderrOutput);
        this.failOnStderrOutput = failOnStderrOutput;
    }

    public int getServiceStartType() {
        return serviceStartType;
    }

    public void setServiceStartType(int serviceStartType) {
        fireIntChange(SERVICE_START_TYPE_TAG, this.serviceStartType, serviceStartType);
        this.serviceStartType = serviceStartType;
    }

    public String getServiceDependencies(boolean expand) {
        return expandValue(serviceDependencies, expand);
    }

    public void setServiceDependencies(String serviceDependencies) {
        fireStringChange(SERVICE_DEPENDENCIES_TAG, this.serviceDependencies, serviceDependencies);
        this.serviceDependencies = serviceDependencies;
    }

    public String getServiceDescription(boolean expand) {
        return expandValue(serviceDescription, expand);
    }

    public void setServiceDescription(String serviceDescription) {
        fireStringChange(SERVICE_DESCRIPTION_TAG, this.serviceDescription, serviceDescription);
        this.serviceDescription = serviceDescription;
    }

    public boolean isSingleInstance() {
        return singleInstance;
    }

    public void setSingleInstance(boolean singleInstance) {
        fireBooleanChange(SINGLE_INSTANCE_TAG, this.singleInstance, singleInstance);
        this.singleInstance = singleInstance;
    }

    public boolean isChangeWorkingDirectory() {
        return changeWorkingDirectory;
    }

    public void setChangeWorkingDirectory(boolean changeWorkingDirectory) {
        fireBooleanChange(CHANGE_WORKING_DIRECTORY_TAG, this.changeWorkingDirectory, changeWorkingDirectory);
        this.changeWorkingDirectory = changeWorkingDirectory;
    }

    public String getWorkingDirectory(boolean expand) {
        return expandValue(workingDirectory, expand);
    }

    public void setWorkingDirectory(String workingDirectory) {
        fireStringChange(WORKING_DIRECTORY_TAG, this.workingDirectory, workingDirectory);
        this.workingDirectory = workingDirectory;
    }

    /**
     * The application's root directory as seen from the executable's folder: "." when they are
     * the same, ".." for an executable one level down.
     */
    public String getRelativeRoot() {
        // Both paths are made absolute and normalized from the same root. Path.relativize throws
        // IllegalArgumentException when one path is absolute and the other is not, and normalizing
        // lets ".." segments cancel.
        Path root = FileUtils.resolveFile(project.getRootConfig().getRootDirectory(), project)
            .getAbsoluteFile().toPath().normalize();
        // Type 2 ignores the folder setting and treats the executable as sitting in the root, so
        // the result is always ".". Otherwise variables in the folder are expanded first.
        String exeDir = type == 2 ? "." : getExecutableDir(true);
        // Examples with root C:/app: "bin" gives "..", "bin/x64" gives "../..", and "../out" gives
        // "../app". Separators follow the platform.
        String relative = root.resolve(exeDir).normalize().relativize(root).toString();
        // Relativizing a path against itself gives an empty path, and this turns it into ".".
        return relative.length() == 0 ? "." : relative;
    }

    /**
     * A Java runtime that comes with the application, or "" for none.
     */
    public String getJreLocation() {
        // jreLocation, index and launcherOptionEnabled have no setters. Only loadFromXml changes
        // them.
        return jreLocation;
    }

    public int getIndex() {
        return index;
    }

    public boolean isLauncherOptionEnabled() {
        return launcherOptionEnabled;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public MessageSet getMessageSet() {
        return messageSet;
    }

    @Override
    public void saveToXml(Element parent) {
        // Every field is written, including those still at their defaults, and the element is
        // appended at the end of parent.
        Element element = new Element(EXECUTABLE_TAG);
        setIntAttribute(element, TYPE_TAG, type);
        setEnumAttribute(element, MODE_TAG, executableMode);
        setAttribute(element, NAME_TAG, name);
        setBooleanAttribute(element, AMD64_TAG, amd64);
        setStringAttribute(element, EXECUTABLE_DIR_TAG, executableDir);
        setStringAttribute(element, ICON_FILE_TAG, iconFile);
        setBooleanAttribute(element, ICON_SET_TAG, iconSet);
        setEnumAttribute(element, EXECUTION_LEVEL_TAG, executionLevel);
        setBooleanAttribute(element, REDIRECT_STDERR_TAG, redirectStderr);
        setStringAttribute(element, STDERR_FILE_TAG, stderrFile);
        setBooleanAttribute(element, REDIRECT_STDOUT_TAG, redirectStdout);
        setStringAttribute(element, STDOUT_FILE_TAG, stdoutFile);
        setBooleanAttribute(element, FAIL_ON_STDERR_TAG, failOnStderrOutput);
        setIntAttribute(element, SERVICE_START_TYPE_TAG, serviceStartType);
        setAttribute(element, SERVICE_DEPENDENCIES_TAG, serviceDependencies);
        setAttribute(element, SERVICE_DESCRIPTION_TAG, serviceDescription);
        setBooleanAttribute(element, SINGLE_INSTANCE_TAG, singleInstance);
        setBooleanAttribute(element, CHANGE_WORKING_DIRECTORY_TAG, changeWorkingDirectory);
        setStringAttribute(element, WORKING_DIRECTORY_TAG, workingDirectory);
        setStringAttribute(element, JRE_LOCATION_TAG, jreLocation);
        setIntAttribute(element, INDEX_TAG, index);
        setBooleanAttribute(element, LAUNCHER_OPTION_TAG, launcherOptionEnabled);
        versionInfo.saveToXml(element);
        messageSet.saveToXml(element);
        parent.addContent(element);
    }

    @Override
    public void loadFromXml(Element parent) {
        Element element = parent.getChild(EXECUTABLE_TAG);
        // A project without this element leaves every field, the version info and the messages
        // exactly as they were. Nothing is reset to defaults.
        if (element == null) {
            return;
        }
        // Each missing attribute falls back to the field's current value.
        type = getIntAttribute(element, TYPE_TAG, type);
        executableMode = getEnumAttribute(element, MODE_TAG, executableMode);
        name = getStringAttribute(element, NAME_TAG, name);
        amd64 = getBooleanAttribute(element, AMD64_TAG, amd64);
        // Folder and file fields are read with getPathAttribute, while names and text use
        // getStringAttribute.
        executableDir = getPathAttribute(element, EXECUTABLE_DIR_TAG, executableDir);
        iconFile = getPathAttribute(element, ICON_FILE_TAG, iconFile);
        iconSet = getBooleanAttribute(element, ICON_SET_TAG, iconSet);
        executionLevel = getEnumAttribute(element, EXECUTION_LEVEL_TAG, executionLevel);
        redirectStderr = getBooleanAttribute(element, REDIRECT_STDERR_TAG, redirectStderr);
        stderrFile = getPathAttribute(element, STDERR_FILE_TAG, stderrFile);
        redirectStdout = getBooleanAttribute(element, REDIRECT_STDOUT_TAG, redirectStdout);
        stdoutFile = getPathAttribute(element, STDOUT_FILE_TAG, stdoutFile);
        failOnStderrOutput = getBooleanAttribute(element, FAIL_ON_STDERR_TAG, failOnStderrOutput);
        serviceStartType = getIntAttribute(element, SERVICE_START_TYPE_TAG, serviceStartType);
        serviceDependencies = getStringAttribute(element, SERVICE_DEPENDENCIES_TAG, serviceDependencies);
        serviceDescription = getStringAttribute(element, SERVICE_DESCRIPTION_TAG, serviceDescription);
        singleInstance = getBooleanAttribute(element, SINGLE_INSTANCE_TAG, singleInstance);
        changeWorkingDirectory = getBooleanAttribute(element, CHANGE_WORKING_DIRECTORY_TAG, changeWorkingDirectory);
        workingDirectory = getPathAttribute(element, WORKING_DIRECTORY_TAG, workingDirectory);
        jreLocation = getPathAttribute(element, JRE_LOCATION_TAG, jreLocation);
        index = getIntAttribute(element, INDEX_TAG, index);
        launcherOptionEnabled = getBooleanAttribute(element, LAUNCHER_OPTION_TAG, launcherOptionEnabled);
        // Unlike messageSet, versionInfo is handed its own child element, and only when that
        // element exists.
        Element versionElement = element.getChild(VersionInfo.VERSION_INFO_TAG);
        if (versionElement != null) {
            versionInfo.loadFromXml(versionElement);
        }
        // getChild returns null when there is no message set, and that null is passed to
        // MessageSet as is.
        messageSet.loadFromXml(element.getChild(MessageSet.MESSAGE_SET_TAG));
    }
}
