/*
 * Produces a Windows executable by copying a launcher template from the application's resource
 * directory and extending it in place. IconResourceEditor first adds the icon, splash bitmap,
 * version info, manifest and console flag to the copy. After that, four things are appended to its
 * end in this order: a configuration block of numbered properties, each classpath file prefixed by
 * its length, a table of the included files, and padding up to a multiple of SECTOR_SIZE. build
 * runs these steps in a fixed order, and that order decides where each block sits in the output.
 * tempDir holds converted bitmaps while a build runs.
 */
package com.melmedor.installer;

import com.melmedor.MelmeDorApplication;
import com.melmedor.BuildLog;
import com.melmedor.config.AppContext;
import com.melmedor.config.ConfigElement;
import com.melmedor.config.ConfigStore;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.ExecutableType;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config2.ClassPathConfig;
import com.melmedor.config2.LocationElement;
import com.melmedor.config2.VersionInfo;
import com.melmedor.icon.IconResourceEditor;
import com.melmedor.icon.VersionInfoData;
import com.app.common.io.DataRecordWriter;
import com.app.common.io.StreamUtils;
import com.ibm.imageconversion.BMPEncoder;

import java.awt.Image;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;

public class ExeBuilder extends TempDirectoryTask {
    /**
     * padToSector pads output files to a multiple of this many bytes.
     */
    private static final int SECTOR_SIZE = 512;

    /**
     * Template file names inside the resource directory. ARCH_SUFFIX is appended for 64-bit
     * builds, so a 64-bit service uses winsvc.bin.64.
     */
    private static final String LAUNCHER_TEMPLATE = "winln.bin";
    private static final String SERVICE_TEMPLATE = "winsvc.bin";
    private static final String INSTALLER_TEMPLATE = "winins.bin";

    private static final String MANIFEST_NAME = "manifest";
    public static final String ARCH_SUFFIX = ".64";
    /**
     * Placeholder in the manifest template that addManifest replaces with the configured execution
     * level name.
     */
    private static final String LEVEL_TOKEN = "EXECUTION_LEVEL_TOKEN";

    /**
     * Resource id under which the splash bitmap is stored in the executable.
     */
    private static final int SPLASH_BITMAP_ID = 10000;

    private ProjectConfig project;
    /**
     * Numbered text entries written after the configuration properties. In service mode
     * writeConfiguration puts into this map, so a map given to setExtraEntries is changed in
     * place.
     */
    private Map<Integer, String> extraEntries;
    public static final String MELMEDOR_LIB_JAR = "melmedorlib.jar";

    public static File resolveFile(String name, ProjectConfig project) {
        return FileUtils.resolveFile(name, project);
    }

    /**
     * The builder is created with no log because only getOutputPath is used, and that never logs.
     */
    public static File getBuildDir(ProjectConfig projectConfig) {
        return new File(new ExeBuilder(projectConfig, null).getOutputPath());
    }

    /**
     * Uses the same file name that build gives the executable inside its destination directory.
     */
    public static File getExeFile(ProjectConfig projectConfig) {
        return new File(getBuildDir(projectConfig), projectConfig.getOutputConfig().getName(true) + ".exe");
    }

    public ExeBuilder(ProjectConfig project, BuildLog log) {
        super(log, MelmeDorApplication.getInstance(), project);
        this.project = project;
    }

    @Override
    public void execute() throws BuildException, InterruptedException {
        buildToDir(getOutputPath());
    }

    public void setExtraEntries(Map<Integer, String> extraEntries) {
        this.extraEntries = extraEntries;
    }

    /**
     * A fresh temporary directory holds converted images and is removed even when the build fails.
     */
    public File buildToDir(String destinationDir) throws BuildException, InterruptedException {
        // create temporary directory
        createTempDirectory();
        try {
            return build(destinationDir, tempDir);
        } finally {
            deleteTempDirectory();
        }
    }

    /**
     * Callers that pass their own tempDir own it; only buildToDir deletes it afterwards. Any
     * failure, including an InterruptedException from checkCancelled, reaches the caller wrapped
     * in a BuildException.
     */
    public File build(String destinationDir, File tempDir) throws BuildException, InterruptedException {
        // The base task runs before tempDir is replaced by the argument.
        super.execute();
        if (!silent) {
            log.setProgress("Preparing directories", .1f);
        }

        this.tempDir = tempDir;
        // The directory must exist before prepareBitmap writes converted bitmaps into it.
        tempDir.mkdirs();
        checkCancelled();

        ExecutableConfig execConfig = project.getOutputConfig();
        ExecutableType mode = execConfig.getExecutableMode();
        // Example: name "tool" and destination "out" give out/tool.exe.
        File exeFileName = new File(new File(destinationDir), execConfig.getName(true)+".exe");
        String launcherTemplate = LAUNCHER_TEMPLATE;
        if (mode == ExecutableType.SERVICE) {
            launcherTemplate = SERVICE_TEMPLATE;
        } else if (mode == ExecutableType.INSTALLER) {
            launcherTemplate = INSTALLER_TEMPLATE;
        }
        if (execConfig.isAmd64()) launcherTemplate = launcherTemplate + ARCH_SUFFIX;
        if (!silent) {
            log.setProgress("Copying template", .2f);
        }
        // Resources are edited in the copied template before anything is appended. The
        // length-prefixed blocks follow the configuration block, and padding comes last.
        try {
            File res = MelmeDorApplication.getInstance().getResourceDir();
            StreamUtils.copyFile(new File(res, launcherTemplate),
                    exeFileName);
            if (!silent) {
                log.setProgress("Adding resources", .4f);
            }
            writeLauncher(exeFileName);

            if (!silent) {
                log.setProgress("Adding configuration", .6f);
            }
            writeConfiguration(exeFileName);
            if (!silent) {
                log.setProgress("Adding files", .9f);
            }
            writeJars(exeFileName);
            padToSector(exeFileName);
            log.setProgress("Cleaning up", 1f);
            return exeFileName;
        } catch (IOException e) {
            throw new BuildException(e);
        } catch (Throwable t) {
            throw new BuildException(t);
        }
    }

    /**
     * All resource changes go through one editor and are written only by save at the end, with a
     * cancellation check between steps.
     */
    private void writeLauncher(File exeFile) throws IOException, BuildException, InterruptedException {
        IconResourceEditor res = new IconResourceEditor(exeFile);
        addIcon(res);
        checkCancelled();
        addSplashBitmap(res);
        checkCancelled();
        addVersionInfo(res);
        checkCancelled();
        addManifest(res);
        checkCancelled();
        // GUI and INSTALLER builds get no console window. Every other mode, including SERVICE, is
        // marked as a console application.
        if (project.getOutputConfig().getExecutableMode() == ExecutableType.GUI) {
            log.log("Creating GUI mode application.", true);
            res.setConsole(false);
        } else if (project.getOutputConfig().getExecutableMode() == ExecutableType.INSTALLER) {
            res.setConsole(false);
        } else {
            log.log("Creating console mode application.", true);
            res.setConsole(true);
        }
        res.save();
    }

    private void addVersionInfo(IconResourceEditor res) throws IOException, BuildException {
        ExecutableConfig execConfig = project.getOutputConfig();
        VersionInfo vi = execConfig.getVersionInfo();

        // Adds nothing when version info is not to be included.
        if (vi.isInclude()) {
            VersionInfoData data = new VersionInfoData();

            data.setCompanyName(vi.getCompanyName(true));
            data.setFileDescription(vi.getFileDescription(true));
            data.setLegalCopyright(vi.getLegalCopyright(true));
            data.setProductName(project.getRootConfig().getName(true));
            data.setOriginalFilename(execConfig.getName(true)+".exe");
            data.setInternalName(vi.getInternalName(true));
            String v;
            try {
                v = vi.getFileVersion(true);
                // An empty file version falls back to the product version. Example: file "" with
                // product "2.1" records "2.1" for both.
                if (v.length() == 0) {
                    v = vi.getProductVersion(true);
                }
                data.setFileVersion(v);
                data.setProductVersion(vi.getProductVersion(true));
            } catch (IllegalArgumentException e) {
                throw new BuildException(e);
            }
            res.addVersionInfo(data);
        }
    }

    private void padToSector(File exeFileName) throws IOException {
        // setLength extends the file to the rounded length that StreamUtils.roundUp returns for
        // SECTOR_SIZE.
        long length = StreamUtils.roundUp(exeFileName.length(), SECTOR_SIZE);
        RandomAccessFile raf = new RandomAccessFile(exeFileName, "rw");
        raf.setLength(length);
        raf.close();
    }

    /**
     * Appends after the resource section: the magic int, a property count, and int key/string
     * pairs from WindowsConfigWriter. Then comes a count and int key/text pairs for extraEntries.
     */
    private void writeConfiguration(File exeFileName) throws BuildException, IOException {
        WindowsConfigWriter confWriter = new WindowsConfigWriter(project, getPlatform(),
                getProductVersion(), usesLegacyResources(), usesLegacyFormat());
        DataRecordWriter out =
                new DataRecordWriter(
                        new BufferedOutputStream(
                                new FileOutputStream(
                                        exeFileName.getPath(), true)));
        // header magic
        out.writeInt(-387705899);
        Map<Object, String> props = confWriter.getProperties();
        out.writeInt(props.size());
        for (Map.Entry<Object, String> entry : props.entrySet()) {
            // Map keys are cast to Integer, so every key the config writer produces must be an
            // Integer.
            out.writeInt(((Integer) entry.getKey()).intValue());
            out.writeString(entry.getValue());
        }

        if (getProject().getOutputConfig().getExecutableMode() == ExecutableType.SERVICE) {
            if (extraEntries == null) {
                extraEntries = new TreeMap<Integer, String>();
            }
            // service description entry
            extraEntries.put(20017, getProject().getOutputConfig().getServiceDescription(true));
        }

        // With no extra entries a zero count is still written, so the block keeps its shape.
        if (extraEntries == null) {
            out.writeInt(0);
        } else {
            out.writeInt(extraEntries.size());
            for (Map.Entry<Integer, String> entry : extraEntries.entrySet()) {
                out.writeInt(entry.getKey());
                out.writeText(entry.getValue());
            }
        }

        out.close();
    }

    /**
     * Both hooks return false here and are passed to WindowsConfigWriter as its includeJre and
     * includeTools flags. Subclasses may override them.
     */
    protected boolean usesLegacyFormat() {
        return false;
    }

    protected boolean usesLegacyResources() {
        return false;
    }

    /**
     * A .bmp file is added as it is; any other format is first converted into tempDir. An empty
     * non-bmp path adds no splash resource.
     */
    private void addSplashBitmap(IconResourceEditor res) throws BuildException, IOException {
        if (project.getSplashConfig().isShowSplash()) {
            String imageFileName = project.getSplashConfig().getImagePath(true);
            File bitmapFile;
            // The check ignores case, so "SPLASH.BMP" is also used directly.
            if (imageFileName.toLowerCase().endsWith(".bmp")) {
                bitmapFile = resolveFile(imageFileName, project);
            } else {
                bitmapFile = prepareBitmap(imageFileName);
            }
            if (bitmapFile != null) {
                res.addBitmap(bitmapFile, SPLASH_BITMAP_ID);
            }
        }
    }

    private void addIcon(IconResourceEditor res) throws IOException, BuildException {
        if (project.getOutputConfig().isIconSet()) {
            File iconFile = getIconFile();
            if (iconFile != null) {
                res.addIcon(iconFile);
            }
        }
    }

    /**
     * A blank or whitespace-only icon path means no icon. Otherwise the path is resolved against
     * the project.
     */
    protected File getIconFile() throws IOException, BuildException {
        ExecutableConfig execConfig = project.getOutputConfig();
        if (execConfig.getIconFile(true).trim().length() > 0) {
            log.log("using icon file " + execConfig.getIconFile(true), true);
            return resolveFile(execConfig.getIconFile(true), project);
        }
        return null;
    }

    @Override
    protected String getTempPrefix() {
        return MelmeDorApplication.appName;
    }

    protected ProjectConfig getProject() {
        return project;
    }

    protected ConfigStore getPlatform() {
        return AppContext.getInstance();
    }

    protected boolean supportsBmp() {
        return true;
    }

    /**
     * Overridable loader used by convertToBmp; any exception it throws becomes a BuildException
     * there.
     */
    protected java.awt.Image loadImage(File splashFile) throws Exception {
        return new ImageIcon(splashFile.getPath()).getImage();
    }

    protected String getProductVersion() {
        return project.getOutputConfig().getVersionInfo().getProductVersion(true);
    }

    /**
     * Any failure while loading or encoding is reported as an invalid image file.
     */
    protected void convertToBmp(File imageFile, File bmpFile) throws BuildException {
        try {
            Image image = loadImage(imageFile);

            BMPEncoder bmpEncoder = new BMPEncoder();
            bmpEncoder.setInputImage(image);
            bmpEncoder.setOutputFilename(bmpFile.getPath());
            bmpEncoder.triggerAction();
        } catch (Exception e) {
            throw new BuildException("File " + imageFile.toString() + " is not a valid image file.");
        }
    }

    /**
     * Reads manifest, or manifest.64 for 64-bit builds, from the resource directory as UTF-8 and
     * stores it with the execution level filled in.
     */
    private void addManifest(IconResourceEditor res) throws IOException {
        String manifestTemplate = MANIFEST_NAME+(project.getOutputConfig().isAmd64()?ARCH_SUFFIX:"");
        FileInputStream fis = new FileInputStream(new File(MelmeDorApplication.getInstance().getResourceDir(), manifestTemplate));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        StreamUtils.copyStream(fis, bos);
        fis.close();
        String xml = new String(bos.toByteArray(), "UTF-8");
        // replaceAll treats LEVEL_TOKEN as a regular expression. It has no metacharacters, so it
        // matches literally, and every occurrence is replaced.
        xml = xml.replaceAll(LEVEL_TOKEN, project.getOutputConfig().getExecutionLevel().getName());
        res.addManifest(xml.getBytes("UTF-8"));
    }

    /**
     * The order is the runtime library jar (unless embedded), then classpath archives (type 2 only), then
     * included files. Relative locations are resolved against the project root.
     */
    protected LinkedList<File> getClasspathFiles() {
        final LinkedList<File> lst = new LinkedList<File>();

        if (!MelmeDorApplication.getInstance().isEmbedded()) {
            // The runtime library is expected one directory above the application directory.
            lst.add(new File(MelmeDorApplication.getInstance().getApplicationDir(), "../"+MELMEDOR_LIB_JAR));
        }

        String root = project.getRootConfig().getRootDirectory();
        // A relative root is resolved before it is joined to relative entries below.
        if (!new File(root.trim()).isAbsolute()) {
            root = resolveFile(root).getPath();
        }

        if (project.getOutputConfig().getType() == 2) {
            for (ConfigElement elem : project.getExecutionConfig().getClassPath().getEntries()) {
                if (elem instanceof ClassPathConfig.ClassPathArchive) {
                    ClassPathConfig.ClassPathArchive cpa = (ClassPathConfig.ClassPathArchive) elem;
                    // Trimmed text decides whether the location is absolute, but the untrimmed
                    // location is what gets joined to root.
                    File f = new File(cpa.getLocation(true).trim());
                    if (!f.isAbsolute()) {
                        f = new File(root, cpa.getLocation(true));
                    }
                    lst.add(f);
                }
            }
        }
        for (LocationElement locationElement : project.getIncludedFilesConfig().getFileList()) {
            File f = new File(locationElement.getLocation(true).trim());
            if (!f.isAbsolute()) {
                f = new File(root, locationElement.getLocation(true));
            }
            lst.add(f);
        }
        return lst;
    }

    /**
     * Writes each file in getClasspathFiles order as a long length followed by its bytes, then the
     * jar table. A missing file fails when it is opened, which aborts the build.
     */
    private void writeJars(File exeFileName) throws IOException, InterruptedException {
        final LinkedList<File> lst = getClasspathFiles();

        // initialize the progress tracker
        final StreamUtils.ProgressCallback progressTracker = createProgressTracker(lst);

        // write jars
        DataRecordWriter dos = new DataRecordWriter(new FileOutputStream(exeFileName.getPath(), true));

        for (File f : lst) {
            dos.writeLong(f.length());
            FileInputStream fis = new FileInputStream(f);
            try {
                StreamUtils.copyWithProgress(fis, dos, progressTracker, true);
            } finally {
                fis.close();
            }
        }

        writeJarTable(dos, progressTracker);

        dos.close();
    }

    /**
     * Example: a 100-byte runtime jar, a 50-byte archive and a 30-byte included file give 180 from
     * the list plus 30 again. totalBytes is then 210, and progress reaches 1 after both copies.
     */
    private StreamUtils.ProgressCallback createProgressTracker(LinkedList<File> lst) {
        StreamUtils.ProgressCallback progressTracker = null;
        // A tracker exists unless in silent mode; then null is passed on. Included files are
        // counted again because writeJarTable copies them a second time after the list.
        if (!silent) {
            long bytes = 0;
            for (File f : lst) {
                bytes += f.length();
            }
            String root = project.getRootConfig().getRootDirectory();
            if (!new File(root.trim()).isAbsolute()) {
                root = resolveFile(root).getPath();
            }
            for (LocationElement locationElement : project.getIncludedFilesConfig().getFileList()) {
                File f = new File(locationElement.getLocation(true).trim());
                if (!f.isAbsolute()) {
                    f = new File(root, locationElement.getLocation(true));
                }
                bytes += f.length();
            }
            final long totalBytes = bytes;
            progressTracker = new StreamUtils.ProgressCallback() {
                private long written = 0;

                public void advance(long l) {
                    written += l;
                    log.setProgress(null, (float) written / totalBytes);
                }
            };
        }
        return progressTracker;
    }

    /**
     * Writes the magic, the number of included files, and each file's name and length, then all
     * their bytes in the same order. Only file names are stored, without directories.
     */
    private void writeJarTable(OutputStream os, StreamUtils.ProgressCallback progressCallback) throws IOException, InterruptedException {
        String root = project.getRootConfig().getRootDirectory();
        if (!new File(root.trim()).isAbsolute()) {
            root = resolveFile(root).getPath();
        }
        List<LocationElement> included = project.getIncludedFilesConfig().getFileList();
        DataOutputStream dos = new DataOutputStream(os);
        // header magic
        dos.writeInt(-387705899);
        dos.writeInt(included.size());
        List<File> writeFiles = new ArrayList<File>();
        for (LocationElement locElem : included) {
            File f = new File(locElem.getLocation(true).trim());
            if (!f.isAbsolute()) {
                f = new File(root, locElem.getLocation(true));
            }
            // writeUTF writes a two-byte length followed by modified UTF-8.
            dos.writeUTF(f.getName());
            dos.writeLong(f.length());
            writeFiles.add(f);
        }
        for (File f : writeFiles) {
            FileInputStream fis = new FileInputStream(f);
            try {
                StreamUtils.copyWithProgress(fis, dos, progressCallback, true);
            } finally {
                fis.close();
            }
        }
        // Flushes without closing, because writeJars closes the underlying stream afterwards.
        dos.flush();
    }

    /**
     * Converts the image to a .bmp with the same base name in tempDir and copies the original
     * beside it. Example: logo.png yields tempDir/logo.bmp and tempDir/logo.png. A file that does
     * not exist fails the build.
     */
    private File prepareBitmap(String imageFileName) throws BuildException, IOException {
        if (imageFileName.trim().length() == 0) {
            return null;
        }
        File imageFile = resolveFile(imageFileName);
        File bmpFile = new File(tempDir,
                StreamUtils.replaceExtension(imageFile.getName(), "bmp"));

        if (imageFile.exists()) {
            File tmpImageCopy = new File(tempDir, imageFile.getName());
            log.log("Converting image " + imageFile.toString() + " to Windows bitmap file in temporary directory", true);
            convertToBmp(imageFile, bmpFile);
            StreamUtils.copyFile(imageFile, tmpImageCopy);
            return bmpFile;
        } else
            throw new BuildException("File " + imageFile.toString() + " cannot be found.");
    }

    /**
     * A destination override wins. Otherwise type 2 uses "." and other types use the configured
     * executable directory. The result is joined to the project root when the root is not blank,
     * so root /work/app with type 2 gives /work/app/.
     */
    private String getOutputPath() {
        String outputDir = MelmeDorApplication.getInstance().getDestinationOverride();
        if (outputDir == null) {
            if (project.getOutputConfig().getType() == 2) {
                outputDir = ".";
            } else {
                outputDir = project.getOutputConfig().getExecutableDir(true);
            }
            String root = project.getRootConfig().getRootDirectory();
            if (root.trim().length() > 0) {
                if (!new File(root.trim()).isAbsolute()) {
                    root = resolveFile(root).getPath();
                }
                outputDir = new File(root, outputDir).getPath();
            }
        }
        return outputDir;
    }

    /**
     * When true, stage messages and the byte-progress tracker are skipped, though the final
     * "Cleaning up" progress is still reported.
     */
    private boolean silent = false;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
