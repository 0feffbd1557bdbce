/*
 * Builds the launcher's property table, where each configured value is stored under a numeric id
 * in a sorted map. The map is filled by build() on the first getProperties call and is reused
 * after that. build runs four stages in a fixed order (application, launcher, advanced and runtime
 * properties), and each stage reads a different part of the project config. Values go through
 * putEscaped, which applies encodeValue, or through putProperty with encoding off when the caller
 * has already applied the subclass's escape or wants the raw value. Subclasses supply
 * isAbsolutePath and escape, and they may override encodeValue and transformValue.
 */
package com.melmedor.installer;

import com.app.license.LicenseKey;
import com.app.license.LicensedProduct;
import com.app.platform.TextUtils;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config.ConfigElement;
import com.melmedor.config.ConfigStore;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.ExecutableType;
import com.melmedor.config.JavaConfig;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config.SplashScreenConfig;
import com.melmedor.config2.ClassPathConfig;
import com.melmedor.config2.FailOnErrorEntry;
import com.melmedor.config2.IdText;
import com.melmedor.config2.LocationElement;
import com.melmedor.config2.MessageSet;
import com.melmedor.config2.NamedElement;
import com.melmedor.config2.SearchSequenceConfig;
import com.melmedor.config2.TextStyle;
import com.install4j.runtime.LauncherConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.Perl5Compiler;

abstract public class LauncherPropertiesBuilder implements LauncherConstants {

    private static final String PREFIX = "melmedor.";
    protected ProjectConfig config;
    protected Perl5Util perl = new Perl5Util();
    private ConfigStore bundle;
    private String version;
    /**
     * The keys are ids boxed to Integer, so the TreeMap keeps them in ascending numeric order; the
     * map stays null until build runs.
     */
    private SortedMap<Object, String> properties;

    public LauncherPropertiesBuilder(ProjectConfig config, ConfigStore bundle, String version) {
        this.config = config;
        this.bundle = bundle;
        this.version = version;
    }

    public Map<Object, String> getProperties() throws BuildException {
        // The map is built only once per builder, so config changes made after the first call do
        // not show up in it.
        if (properties == null)
            build();
        return properties;
    }

    public Properties toProperties() throws BuildException {
        Properties result = new Properties();
        for (Map.Entry<Object, String> entry : getProperties().entrySet()) {
            // Integer keys become their decimal string; for example, 101 becomes "101".
            result.setProperty(entry.getKey().toString(), entry.getValue());
        }
        return result;
    }

    protected void build() throws BuildException {
        // Each build starts from a new map, so calling build again discards earlier entries.
        this.properties = new TreeMap<Object, String>();
        addApplicationProperties();
        addLauncherProperties();
        addAdvancedProperties();
        addRuntimeProperties();
    }

    private void addApplicationProperties() throws BuildException {
        putEscaped(101, config.getRootConfig().getName(true));
        // Only the first character of the application name is stored.
        putEscaped(2001, MelmeDorApplication.appName.substring(0, 1));
        LicensedProduct coreSettings = bundle.getLicense();
        // An evaluation license gets empty values for both ids; otherwise the key's prefix and
        // shifted payload are stored, with the payload not encoded.
        if (coreSettings.isEvaluation()) {
            putEscaped(2000, "");
            putProperty(129, "", false);
        } else {
            String key = coreSettings.getKey();
            // A key starting with "FLOAT:" is replaced by the license's message before it is
            // parsed.
            if (key.startsWith("FLOAT:"))
                key = coreSettings.getMessage();
            LicenseKey licenseKey = new LicenseKey(key);
            putEscaped(2000, licenseKey.getPrefix());
            putProperty(129, licenseKey.getShiftedPayload(), false);
        }
    }

    private void addLauncherProperties() throws BuildException {
        ExecutableConfig executableConfig = config.getOutputConfig();
        // The flag is 1 only when redirection is on and the target is not /dev/null; the escaped
        // path is stored in either case.
        putEscaped(102, toFlag(executableConfig.isRedirectStderr() && !executableConfig.getStderrFile(true).equals("/dev/null")));
        putProperty(103, escape(executableConfig.getStderrFile(true)), false);
        putEscaped(104, toFlag(executableConfig.isRedirectStdout() && !executableConfig.getStdoutFile(true).equals("/dev/null")));
        putProperty(105, escape(executableConfig.getStdoutFile(true)), false);
        putEscaped(106, toFlag(executableConfig.isFailOnStderrOutput()));
        ExecutableType executableType = executableConfig.getExecutableMode();
        String modeString = executableType.getName();
        // A service whose start type is 2 is stored as mode "4"; every other case stores the
        // executable type's name.
        if (executableType == ExecutableType.SERVICE && executableConfig.getServiceStartType() == 2)
            modeString = "4";
        putEscaped(107, modeString);
        putEscaped(149, executableConfig.getServiceDependencies(true));
        putEscaped(10005, toFlag(executableConfig.isSingleInstance()));
        String workingDirectory;
        // An empty value stands for an unchanged working directory.
        if (executableConfig.isChangeWorkingDirectory())
            workingDirectory = String.valueOf(executableConfig.getWorkingDirectory(true));
        else
            workingDirectory = "";
        putProperty(146, escape(workingDirectory), false);
        putProperty(10003, escape(executableConfig.getRelativeRoot()), false);
        // The JRE location is stored neither escaped nor pipe-encoded.
        putProperty(150, executableConfig.getJreLocation(), false);
        putEscaped(151, Integer.toString(executableConfig.getIndex()));
        putEscaped(153, toFlag(executableConfig.isLauncherOptionEnabled()));
        addClasspathProperties();
        addMessages();
    }

    /**
     * The result holds bare file names, not paths, in this order: the library jar unless embedded,
     * then the class path archives when the output type is 2, then every included file.
     */
    protected LinkedList<String> getClasspathEntries() {
        LinkedList<String> result = new LinkedList<String>();

        if (!MelmeDorApplication.getInstance().isEmbedded())
            result.add(ExeBuilder.MELMEDOR_LIB_JAR);
        // With output type 2, archives are listed here by name, and addFileEntries leaves them
        // out, so each archive lands in exactly one of the two lists.
        if (config.getOutputConfig().getType() == 2) {
            for (ConfigElement entry : config.getExecutionConfig().getClassPath().getEntries()) {
                if (entry instanceof ClassPathConfig.ClassPathArchive) {
                    ClassPathConfig.ClassPathArchive archive = (ClassPathConfig.ClassPathArchive) entry;
                    result.add(new File(archive.getLocation(true)).getName());
                }
            }
        }
        for (LocationElement locationElement : config.getIncludedFilesConfig().getFileList()) {
            // The location is trimmed before the name is taken, so " lib/x.jar " yields "x.jar".
            result.add(new File(locationElement.getLocation(true).trim()).getName());
        }
        return result;
    }

    private void addClasspathProperties() throws BuildException {
        Collection<String> entries = getClasspathEntries();
        StringBuffer jars = new StringBuffer();
        for (String element : entries) {
            jars.append(element);
            // Every name is followed by ';', including the last, so two entries give
            // "a.jar;b.jar;" with a count of 2.
            jars.append(";");
        }
        putEscaped(2002, Integer.toString(entries.size()));
        putEscaped(2003, jars.toString());
    }

    private void addMessages() throws BuildException {
        List<IdText> messages = collectMessages();
        if (messages == null) {
            throw new BuildException("Message set not found.");
        }
        for (IdText message : messages) {
            addMessage(message);
        }
    }

    /**
     * Keys come from the language bundle; in embedded mode only keys starting with "melmedor." are
     * taken. Each message is replaced by a configured message with the same id when one exists.
     */
    private List<IdText> collectMessages() {
        List<IdText> messages = new ArrayList<IdText>();

        ResourceBundle bundle = config.getRootConfig().getLanguageConfig().getPrincipalLanguage().getResourceBundle();
        for (Enumeration<String> enumeration = bundle.getKeys(); enumeration.hasMoreElements(); ) {
            String key = enumeration.nextElement();
            // in embedded mode only the prefixed keys are used
            if (key.startsWith(PREFIX) || !MelmeDorApplication.getInstance().isEmbedded()) {
                // The message is created with a null project and tag; here it only carries an id
                // and a text to resolveMessage and addMessage.
                IdText message = new IdText(null, null);
                message.setIdValue(key);
                message.setTextValue(bundle.getString(key));
                messages.add(resolveMessage(message));
            }
        }
        return messages;
    }

    private IdText resolveMessage(IdText message) {
        MessageSet messageSet = config.getOutputConfig().getMessageSet();
        // Without a message set, the bundle text is used as is.
        if (messageSet == null)
            return message;
        String id = message.getIdValue();
        for (IdText existingMessage : messageSet.getMessages()) {
            // The first configured message with an equal id wins, and its text fully replaces the
            // bundle text.
            if (existingMessage.getIdValue().equals(id))
                return existingMessage;
        }
        return message;
    }

    private void addMessage(IdText message) throws BuildException {
        // Pipes become spaces first, and then every %APPLICATION_NAME% is replaced by the expanded
        // project name.
        String value = replacePipes(message.getTextValue());
        String name = config.getRootConfig().getName(true);
        // quotemeta escapes non-word characters such as '/' in the name before it is placed inside
        // the s/// expression.
        String quoted = Perl5Compiler.quotemeta(name);
        String result = perl.substitute("s/%APPLICATION_NAME%/" + quoted + "/g", value);
        // Position i in MESSAGE_IDS maps to property 1000 + i. In embedded mode the id must carry
        // the "melmedor." prefix. Messages that match no id are dropped.
        for (int i = 0; i < MESSAGE_IDS.length; i++) {
            if (MelmeDorApplication.getInstance().isEmbedded() &&
                    message.getIdValue().equals(PREFIX + MESSAGE_IDS[i]) ||
                    !MelmeDorApplication.getInstance().isEmbedded() &&
                            message.getIdValue().equals(MESSAGE_IDS[i])) {
                // For example, a match at index 3 is stored under id 1003, and break stops the
                // search after the first match.
                putEscaped(1000 + i, result);
                break;
            }
        }
    }

    private void addAdvancedProperties() throws BuildException {
        SplashScreenConfig splashScreenConfig = config.getSplashConfig();
        putEscaped(108, toFlag(splashScreenConfig.isShowSplash()));
        putEscaped(145, toFlag(splashScreenConfig.isHideOnWindow()));
        putEscaped(147, toFlag(splashScreenConfig.isAlwaysOnTop()));
        putEscaped(141, String.valueOf(splashScreenConfig.getWidth()));
        putEscaped(142, String.valueOf(splashScreenConfig.getHeight()));
        // Each text line takes seven consecutive ids from its base: the status line uses 10109 to
        // 10115 and the version line uses 10116 to 10122, so the two ranges touch but do not
        // overlap.
        addTextLineEntries(splashScreenConfig.getStatusLine(), 10109);
        addTextLineEntries(splashScreenConfig.getVersionLine(), 10116);
    }

    private void addTextLineEntries(TextStyle line, int id) throws BuildException {
        putEscaped(id + 0, String.valueOf(line.getXPos()));
        putEscaped(id + 1, String.valueOf(line.getYPos()));
        // Only the text goes through replaceVersion; with a null version, %VERSION% stays in
        // place.
        putEscaped(id + 2, replaceVersion(line.getText(true)));
        putEscaped(id + 3, line.getFontName());
        putEscaped(id + 4, String.valueOf(line.getFontSize()));
        putEscaped(id + 5, line.getFontColor());
        putEscaped(id + 6, String.valueOf(line.getFontWeight()));
    }

    private String replaceVersion(String str) {
        if (version == null)
            return str;
        return TextUtils.replaceToken(str, "%VERSION%", version);
    }

    private void addRuntimeProperties() throws BuildException {
        JavaConfig javaConfig = config.getExecutionConfig();
        putEscaped(122, javaConfig.getMainClass(true));
        // VM parameters pass through transformValue, which returns them unchanged unless a
        // subclass overrides it.
        putEscaped(123, transformValue(javaConfig.getVmParameters(true)));
        putEscaped(124, javaConfig.getArguments(true));
        putEscaped(125, toFlag(javaConfig.isAllowVMPassthroughParameters()));
        putEscaped(126, javaConfig.getMinVersion(true));
        putEscaped(127, javaConfig.getMaxVersion(true));
        // Native library directories are joined with ';', resolved one by one, then escaped as a whole.
        putProperty(10004, escape(resolvePathList(javaConfig.getNativeLibraryDirectories().joinDirectories(";"))), false);
        putEscaped(152, javaConfig.getPreferredVM().trim());
        putEscaped(130, toFlag(javaConfig.isAllowBetaVM()));
        putEscaped(131, toFlag(javaConfig.isJdkOnly()));
        addSearchSequenceProperties();
        addFileEntries();
    }

    private void addSearchSequenceProperties() throws BuildException {
        SearchSequenceConfig searchSequence = config.getExecutionConfig().getSearchSequence();
        StringBuffer buf = new StringBuffer();
        for (ConfigElement entry : searchSequence.getSearchEntries()) {
            // Each search entry adds one ';'-terminated token: 'Y' alone for a registry search,
            // 'B' or 'R' plus the resolved, escaped path for a recursive or plain directory
            // search, and 'E' plus the name for an environment variable. Other entry types add
            // nothing.
            if (entry instanceof SearchSequenceConfig.RegistrySearch) {
                appendMarker(buf, 'Y');
            } else if (entry instanceof SearchSequenceConfig.DirectorySearch) {
                SearchSequenceConfig.DirectorySearch directorySearch = (SearchSequenceConfig.DirectorySearch) entry;
                appendLocationEntry(buf, directorySearch, directorySearch.isRecursive() ? 'B' : 'R');
            } else if (entry instanceof SearchSequenceConfig.EnvVarSearch) {
                appendNamedEntry(buf, (SearchSequenceConfig.EnvVarSearch) entry, 'E');
            }
        }
        // The value is stored unencoded because each path was already escaped while it was
        // appended.
        putProperty(128, buf.toString(), false);
    }

    private void addFileEntries() throws BuildException {
        ClassPathConfig classPathConfig = config.getExecutionConfig().getClassPath();
        StringBuffer buf = new StringBuffer();
        for (ConfigElement entry : classPathConfig.getEntries()) {
            // The first matching type decides the tag, so the order of these checks matters if an
            // entry is an instance of more than one of them.
            if (entry instanceof ClassPathConfig.ClassPathScanDirectory) {
                appendFileEntry(buf, (ClassPathConfig.ClassPathScanDirectory) entry, 'S');
            } else if (entry instanceof ClassPathConfig.ClassPathDirectory) {
                appendFileEntry(buf, (ClassPathConfig.ClassPathDirectory) entry, 'D');
            } else if (entry instanceof ClassPathConfig.ClassPathArchive) {
                // With output type 2, archives are skipped here because getClasspathEntries
                // already lists them by name.
                if (config.getOutputConfig().getType() != 2)
                    appendFileEntry(buf, (ClassPathConfig.ClassPathArchive) entry, 'A');
            } else if (entry instanceof ClassPathConfig.ClassPathEnvVar) {
                appendEnvVarEntry(buf, (ClassPathConfig.ClassPathEnvVar) entry, 'E');
            }
        }
        // For example, a scan directory with fail-on-error set and an env var "CP" without it
        // yield "S1", the escaped resolved path and ';', followed by "E0CP;".
        putProperty(121, buf.toString(), false);

    }

    private void appendFileEntry(StringBuffer buf, FailOnErrorEntry entry, char entryChar) {
        buf.append(entryChar);
        buf.append(toFlag(entry.isFailOnError()));
        // The path is resolved first and escaped afterwards, so the relative root is part of the
        // escaped text.
        buf.append(escape(resolvePath(entry.getLocation(true))));
        buf.append(';');
    }

    private void appendEnvVarEntry(StringBuffer buf, ClassPathConfig.ClassPathEnvVar entry, char entryChar) {
        buf.append(entryChar);
        buf.append(toFlag(entry.isFailOnError()));
        // Environment variable names are appended without escaping or resolving.
        buf.append(entry.getName(true));
        buf.append(';');
    }

    private void appendNamedEntry(StringBuffer buf, NamedElement entry, char entryChar) {
        buf.append(entryChar);
        buf.append(entry.getName(true));
        buf.append(';');
    }

    private void appendLocationEntry(StringBuffer buf, LocationElement entry, char entryChar) {
        buf.append(entryChar);
        buf.append(escape(resolvePath(entry.getLocation(true))));
        buf.append(';');
    }

    private void appendMarker(StringBuffer buf, char entryChar) {
        buf.append(entryChar);
        buf.append(';');
    }

    protected void putEscaped(int extPropId, String value) throws BuildException {
        // Here, escaping means encodeValue, which replaces pipes by default; it is not the
        // subclass's escape method.
        putProperty(extPropId, value, true);
    }

    protected void putProperty(int extPropId, String value, boolean escape) throws BuildException {
        // A later put with the same id replaces the earlier value.
        properties.put(extPropId, escape ? encodeValue(value) : value);
    }

    protected String toFlag(boolean value) {
        return (value ? "1" : "0");
    }

    private String resolvePathList(String paths) {
        // StringTokenizer skips adjacent delimiters, so "a;;b" yields two resolved entries joined
        // by a single ';'.
        StringTokenizer tokenizer = new StringTokenizer(paths, ";");
        StringBuffer result = new StringBuffer();
        while (tokenizer.hasMoreTokens()) {
            result.append(resolvePath(tokenizer.nextToken()));
            if (tokenizer.hasMoreTokens()) {
                result.append(';');
            }
        }
        return result.toString();
    }

    private String resolvePath(String origPath) {
        boolean isAbs = isAbsolutePath(origPath);

        // A relative path not starting with "${" is joined to the output config's relative root;
        // for example, root "app" and path "lib" give "app/lib" where the separator is '/'.
        if (!isAbs && !origPath.startsWith("${")) {
            return new File(config.getOutputConfig().getRelativeRoot(), origPath).getPath();
        } else {
            return origPath;
        }
    }

    protected abstract boolean isAbsolutePath(String path);

    protected abstract String escape(String str);

    /**
     * By default this only replaces '|' with a space; for example, "a|b" becomes "a b".
     */
    protected String encodeValue(String str) {
        return replacePipes(str);
    }

    protected String transformValue(String str) {
        return str;
    }

    private String replacePipes(String str) {
        // Every '|' is replaced by a single space.
        return perl.substitute("s/\\|/ /g", str);
    }


}
