package com.melmedor;

import com.app.common.NativeUiBridge;
import com.app.common.SwingUiBridge;
import com.app.common.widgets.FileChooser;
import com.app.license.LicenseClient;
import com.app.license.LicensedProduct;
import com.app.platform.Platform;
import com.melmedor.config.AppContext;
import com.melmedor.config.ConfigParser;
import com.melmedor.config.Project;
import com.melmedor.config.ProjectConfig;
import com.melmedor.wizard.WizardFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The program: it sets up the look and feel, the dialog bridge and the application settings, and
 * opens the wizard.
 */
public class MelmeDorApplication extends AbstractLauncher {
    public static final String PRODUCT_NAME = "MelmeDor";
    public static final String APP_NAME = PRODUCT_NAME;
    /**
     * All three constants hold the same product name.
     */
    public static final String appName = PRODUCT_NAME;

    public static final URL WEBSITE_URL = url("https://www.example.com/melmedor");
    public static final URL LOOK_AND_FEEL_URL = url("https://www.example.com/look-and-feel");
    public static final URL INSTALLER_URL = url("https://www.example.com/installer");

    private static MelmeDorApplication instance;

    private File rememberedDirectory;

    /**
     * A malformed constant becomes an unchecked exception, so it fails while the class
     * initialises.
     */
    private static URL url(String spec) {
        try {
            return new URL(spec);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(spec, e);
        }
    }

    public static MelmeDorApplication getInstance() {
        // Created on the first call; main makes that call before the wizard opens.
        if (instance == null) {
            instance = new MelmeDorApplication();
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        final MelmeDorApplication application = getInstance();
        // Set before any Swing component is created, so every window uses the system look.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        NativeUiBridge.setInstance(new SwingUiBridge(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A dialog's help request opens the help page with its action command as the
                // topic, so command build gives query topic=build.
                application.openWebPage("help", "topic=" + e.getActionCommand());
            }
        }));
        // A stored key that the check refuses counts as no licence.
        final LicensedProduct license = AppContext.getInstance().getLicense();
        final int result = license.checkStoredKey();
        // Only negative results other than RESULT_OK clear the key; zero and positive results keep
        // it.
        if (result < 0 && result != LicenseClient.RESULT_OK) {
            license.setKey("");
        }
        final ProjectConfig project = ProjectConfig.load(null, new ConfigParser());
        // The frame is built on the event thread, while the project is loaded on the startup
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new WizardFrame(project).setVisible(true);
            }
        });
    }

    public boolean isEmbedded() {
        return false;
    }

    public boolean isPortable() {
        return false;
    }

    public boolean isRelativeToInstallDir() {
        return false;
    }

    public boolean isUnattended() {
        return false;
    }

    public boolean isPerpetualLicense() {
        return false;
    }

    public boolean isMultiLanguageEnabled() {
        return false;
    }

    /**
     * @return the folder the executable is written to instead of the project's, or null
     */
    public String getDestinationOverride() {
        return null;
    }

    /**
     * The folder of the launcher templates and manifests that the build reads.
     */
    public File getResourceDir() {
        try {
            // The folder is looked up next to this class on the class path.
            return new File(MelmeDorApplication.class.getResource("resources").toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The folder the program's classes are in.
     */
    public File getApplicationDir() {
        try {
            File location = new File(MelmeDorApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            // For a class directory, that folder itself; for a jar, the folder holding the jar.
            return location.isDirectory() ? location : location.getParentFile();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public File getDefaultDirectory() {
        return new File(System.getProperty("user.home"));
    }

    /**
     * The folder a chooser for the project starts in: the last one remembered, else the
     * project's folder, else the default.
     */
    public File getStartDirectory(Project project) {
        // A remembered folder is used for every project, whichever project set it.
        if (rememberedDirectory != null) {
            return rememberedDirectory;
        }
        // A saved project starts in the folder of its file, and an unsaved one in the home folder.
        return project.isUnsaved() ? getDefaultDirectory() : new File(project.getFilePath()).getAbsoluteFile().getParentFile();
    }

    public void rememberDirectory(File directory, Project project) {
        rememberedDirectory = directory;
    }

    /**
     * @return the platform's own file dialog, or null where Swing's chooser is used
     */
    public JFileChooser createNativeChooser(boolean open) {
        return null;
    }

    public JFileChooser createFileChooser(boolean open) {
        JFileChooser chooser = new FileChooser();
        chooser.setDialogType(open ? JFileChooser.OPEN_DIALOG : JFileChooser.SAVE_DIALOG);
        return chooser;
    }

    /**
     * Opens a page of the product's web site in the browser.
     */
    public void openWebPage(String page, String query) {
        try {
            // Page help and query topic=x are joined as WEBSITE_URL/help?topic=x.
            Platform.openURLString(WEBSITE_URL + "/" + page + "?" + query, null);
        } catch (Platform.BrowserException e) {
            // A browser failure is shown to the user as an error message, not thrown.
            MessageDialogs.showMessage(null, e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The floating licence server was lost: the user is told, and the program goes on without a
     * licence.
     */
    public void handleLicenseFailure() {
        MessageDialogs.showMessage(null, "The connection to the license server was lost. "
            + PRODUCT_NAME + " continues without a license.", JOptionPane.WARNING_MESSAGE);
        LicensedProduct license = AppContext.getInstance().getLicense();
        // The key is cleared before the listeners are told, so they see the unlicensed state.
        license.setKey("");
        license.notifyListeners();
    }
}
