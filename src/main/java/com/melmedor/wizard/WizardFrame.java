package com.melmedor.wizard;

import com.app.platform.XmlSettings;
import com.melmedor.MelmeDorApplication;
import com.melmedor.MessageDialogs;
import com.melmedor.config.ConfigProvider;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.Project;
import com.melmedor.config.ProjectConfig;
import com.melmedor.dialog.VariableFieldWrapper;
import com.melmedor.wizard.pages.ApplicationPage;
import com.melmedor.wizard.pages.CompileProgressPage;
import com.melmedor.wizard.pages.Bit64Page;
import com.melmedor.wizard.pages.ExecutablePage;
import com.melmedor.wizard.pages.ExecutionLevelPage;
import com.melmedor.wizard.pages.FinishPage;
import com.melmedor.wizard.pages.JavaConfigPage;
import com.melmedor.wizard.pages.JrePage;
import com.melmedor.wizard.pages.JvmTypePage;
import com.melmedor.wizard.pages.MessagesPage;
import com.melmedor.wizard.pages.NativeLibraryPage;
import com.melmedor.wizard.pages.ProjectTypePage;
import com.melmedor.wizard.pages.RedirectionPage;
import com.melmedor.wizard.pages.SearchSequencePage;
import com.melmedor.wizard.pages.ServicePage;
import com.melmedor.wizard.pages.SplashScreenPage;
import com.melmedor.wizard.pages.VersionInfoPage;
import com.melmedor.wizard.pages.WelcomePage;
import com.ui.widgets.BaseFrame;

import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The wizard's window. It shows one page at a time, in order; a page is loaded from the project
 * when it is entered and saved into it when it is left, and Next goes on only when the page's
 * input is valid.
 */
public class WizardFrame extends BaseFrame implements WizardContext, VariableFieldWrapper, ConfigProvider {
    private final CardLayout cards = new CardLayout();
    /**
     * Pages are shown by id, so ids must be unique; showPage takes the first page with a matching
     * id.
     */
    private final JPanel pagePanel = new JPanel(cards);
    private final List<WizardPage> pages = new ArrayList<WizardPage>();
    private final WelcomePage welcomePage;
    /**
     * Stays -1 until the constructor enters page 0. Until then getCurrentPage throws
     * IndexOutOfBoundsException.
     */
    private int current = -1;
    private ProjectConfig project;
    private boolean modified;

    private final PropertyChangeListener changeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            setModified(true);
        }
    };

    public WizardFrame(ProjectConfig project) {
        setTitle(MelmeDorApplication.PRODUCT_NAME);
        // Closing the window goes through exit(), so a user who answers No to discarding changes
        // keeps the window open.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        // Called before any page exists. welcomePage is still null here, so setProject skips its
        // welcome-page step.
        setProject(project);
        welcomePage = new WelcomePage(this);
        addPage(welcomePage);
        addPage(new ProjectTypePage(this));
        addPage(new ApplicationPage(this));
        addPage(new ExecutablePage(this));
        addPage(new JavaConfigPage(this));
        addPage(new JrePage(this));
        addPage(new SearchSequencePage(this));
        addPage(new JvmTypePage(this));
        addPage(new NativeLibraryPage(this));
        addPage(new RedirectionPage(this));
        addPage(new ServicePage(this));
        addPage(new VersionInfoPage(this));
        addPage(new Bit64Page(this));
        addPage(new ExecutionLevelPage(this));
        addPage(new SplashScreenPage(this));
        addPage(new MessagesPage(this));
        // The order of addPage calls is the Next and Back order. goNext starts the build when it
        // enters this page.
        addPage(new CompileProgressPage(this));
        addPage(new FinishPage(this));
        getContentPane().add(pagePanel);
        setBounds(computeBounds(true));
        // The first page entered is the welcome page.
        enter(0);
    }

    private void addPage(WizardPage page) {
        pages.add(page);
        pagePanel.add(page, page.getPageId());
    }

    @Override
    protected int getDefaultWidth() {
        return 720;
    }

    @Override
    protected int getDefaultHeight() {
        return 580;
    }

    private void enter(int index) {
        // current is set before the page loads, so getCurrentPage inside loadSettings and onShow
        // returns the new page. The card is shown only after the page is filled.
        current = index;
        WizardPage page = pages.get(index);
        page.loadSettings();
        page.onShow();
        cards.show(pagePanel, page.getPageId());
    }

    public WizardPage getCurrentPage() {
        return pages.get(current);
    }

    /**
     * Stores the current page and, if its input is valid, shows the next one. Going on to the
     * compile page starts the build.
     */
    public void goNext() {
        WizardPage page = getCurrentPage();
        // Next does nothing on the last page. Validation runs before saving, so an invalid page is
        // neither stored nor left.
        if (current + 1 < pages.size() && page.validateInput()) {
            page.saveSettings();
            enter(current + 1);
            // The build starts only after the compile page is current and shown.
            if (getCurrentPage() instanceof CompileProgressPage) {
                ((CompileProgressPage)getCurrentPage()).startCompilation();
            }
        }
    }

    public void goBack() {
        // Back saves without validating, so partly filled input is kept. Back does nothing on the
        // first page.
        if (current > 0) {
            getCurrentPage().saveSettings();
            enter(current - 1);
        }
    }

    /**
     * Stores the current page and shows the page with the given id.
     */
    public void showPage(String pageId) {
        // An unknown id saves nothing and leaves the wizard where it is. If the id is the current
        // page's id, that page is saved and reloaded.
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getPageId().equals(pageId)) {
                getCurrentPage().saveSettings();
                enter(i);
                return;
            }
        }
    }

    /**
     * Closes the wizard, unless the user keeps unsaved changes.
     */
    public void exit() {
        if (canDiscardChanges()) {
            dispose();
        }
    }

    public boolean canDiscardChanges() {
        // Only the first option, Yes, discards the changes. Any other result keeps them.
        return !modified || MessageDialogs.showOptionDialog(this,
            "The project has unsaved changes. Do you want to discard them?",
            new String[] { "Yes", "No" }, JOptionPane.QUESTION_MESSAGE) == 0;
    }

    public ProjectConfig getProjectConfig() {
        return project;
    }

    public Project getConfig() {
        return project;
    }

    public ExecutableConfig getExecutableConfig() {
        return project.getOutputConfig();
    }

    /**
     * Makes the project the one the wizard edits, with no changes yet. Loaded from the welcome
     * page, the wizard goes on to the next page.
     */
    public void setProject(ProjectConfig project) {
        this.project = project;
        // Every settings part of the new project reports changes to the same listener, so an edit
        // anywhere marks the wizard modified.
        for (XmlSettings part : new XmlSettings[] {
                project.getRootConfig(), project.getOutputConfig(), project.getOutputConfig().getVersionInfo(),
                project.getExecutionConfig(), project.getExecutionConfig().getClassPath(),
                project.getExecutionConfig().getNativeLibraryDirectories(), project.getSplashConfig(),
                project.getSplashConfig().getStatusLine(), project.getSplashConfig().getVersionLine() }) {
            part.addChangeListener(changeListener);
        }
        // A newly set project starts unmodified.
        modified = false;
        // Skipped while the constructor runs. After that, a project loaded from the welcome page
        // moves the wizard on one page.
        if (welcomePage != null) {
            // An unsaved project has no file path to show.
            welcomePage.setStatusText(project.isUnsaved() ? " " : project.getFilePath());
            if (getCurrentPage() == welcomePage) {
                enter(current + 1);
            }
        }
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * The launcher's variables are typed into the fields as ${name}, so a field needs no extra
     * component.
     */
    public JComponent wrapField(JTextField field) {
        return field;
    }
}
