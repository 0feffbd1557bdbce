package com.melmedor.wizard;

import com.melmedor.MessageDialogs;
import com.melmedor.config.ProjectConfig;
import com.app.common.NativeUiBridge;
import com.ui.widgets.FieldLabel;
import com.ui.widgets.LafUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A page of the wizard: a title, the page's own rows, and Back, Next, Restart and Cancel. The
 * wizard loads the page from the project when it is entered and saves it when it is left.
 * Subclasses create, connect and lay out their components and call initialize() once.
 */
public abstract class WizardPage extends JPanel implements ActionListener {
    /**
     * Prefix for both page ids and help topics. showPage and createTopicButton add it to short
     * keys.
     */
    private static final String PAGE_KEY_PREFIX = "melmedor.wizard.";

    public static final Icon REOPEN_ICON = MessageDialogs.loadIcon("reopen.png");

    /** Left inset of rows that belong to the row above them. */
    protected static final int indent = 20;
    /** Left inset of labels in front of fields. */
    protected static final int LABEL_INSET = 5;
    /** Left inset of descriptions under radio buttons and check boxes. */
    protected static final int DESCRIPTION_INSET = LafUtils.radioButtonWidth;

    private final WizardFrame wizard;

    protected JButton backButton;
    protected JButton nextButton;
    protected JButton restartButton;
    protected JButton cancelButton;
    protected JPanel navigationPanel;

    /**
     * Static, so the directory is shared by all pages. setProject does not reset it.
     */
    private static File defaultDirectory;

    public WizardPage(WizardContext context, String name) {
        // The context must be a WizardFrame. Any other WizardContext causes a ClassCastException.
        this.wizard = (WizardFrame)context;
        setName(name);
    }

    protected abstract String getTitle();

    /**
     * The page's key, "melmedor.wizard." followed by the short key that showPage takes.
     */
    public abstract String getPageId();

    /**
     * Builds the page: title, the subclass's rows, and the navigation row.
     */
    protected void initialize() {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Components must exist before listeners are added and before the page is laid out.
        createComponents();
        addListeners();

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // The title spans all columns.
        c.gridwidth = getColumnCount();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 10, 0);
        JLabel title = new JLabel(getTitle());
        // The title is bold and 4 points larger than the label's default font.
        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize2D() + 4));
        add(title, c);
        c.gridy++;
        // Each page gets a fresh Insets object, so rows may change it without affecting the title.
        c.insets = createInsets();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        layoutComponents(c);

        // An empty panel takes all spare height. This keeps the rows at the top and the navigation
        // row at the bottom.
        c.gridx = 0;
        c.gridwidth = getColumnCount();
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        add(new JPanel(), c);
        c.gridy++;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(navigationPanel, c);
    }

    /**
     * Creates the navigation buttons; subclasses create their own components after calling it.
     */
    protected void createComponents() {
        backButton = new JButton("< Back");
        // Back is enabled or disabled once, when the buttons are created.
        backButton.setEnabled(isBackAllowed());
        nextButton = new JButton("Next >");
        restartButton = new JButton("Start over");
        cancelButton = new JButton("Cancel");
        navigationPanel = new JPanel(new BorderLayout());
        JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        left.add(restartButton);
        JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        right.add(backButton);
        right.add(nextButton);
        right.add(cancelButton);
        navigationPanel.add(left, BorderLayout.WEST);
        navigationPanel.add(right, BorderLayout.EAST);
    }

    protected void addListeners() {
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
        restartButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /**
     * Adds the page's rows, starting at c.gridy; each row advances c.gridy.
     */
    protected abstract void layoutComponents(GridBagConstraints c);

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == nextButton) {
            wizard.goNext();
        } else if (source == backButton) {
            wizard.goBack();
        } else if (source == restartButton) {
            // Start over goes through showPage, so the current page is saved first. This only
            // works if the welcome page's id is the prefix followed by "welcome".
            showPage("welcome");
        } else if (source == cancelButton) {
            wizard.exit();
        }
    }

    /**
     * The number of grid columns the page's rows use; titles and descriptions span all of them.
     */
    protected int getColumnCount() {
        return 1;
    }

    protected boolean isBackAllowed() {
        return true;
    }

    /**
     * Fills the page's components from the project.
     */
    protected void loadSettings() {
    }

    /**
     * Stores the page's components into the project.
     */
    protected void saveSettings() {
    }

    /**
     * Called each time the page is shown, after loadSettings.
     */
    public void onShow() {
    }

    /**
     * @return whether the page's input may be stored and the wizard go on
     */
    public boolean validateInput() {
        return true;
    }

    public WizardFrame getWizard() {
        return wizard;
    }

    public ProjectConfig getProject() {
        return wizard.getProjectConfig();
    }

    public Window getWindow() {
        return wizard;
    }

    /**
     * Shows the page with the given short key, such as "application".
     */
    public void showPage(String key) {
        wizard.showPage(PAGE_KEY_PREFIX + key);
    }

    /**
     * Shows help on the page topic with the given short key.
     */
    public void showTopic(String key) {
        // A help button is built only to be clicked, which opens the topic.
        createTopicButton(key).doClick();
    }

    /**
     * A Help button for the topic with the given short key.
     */
    protected JButton createTopicButton(String key) {
        return NativeUiBridge.getInstance().createHelpButton(PAGE_KEY_PREFIX + key);
    }

    protected JPanel createTitledPanel(String title, LayoutManager layout) {
        JPanel panel = LafUtils.createTitledPanel(title);
        panel.setLayout(layout);
        return panel;
    }

    /**
     * @return new insets for a row; callers may change them
     */
    protected Insets getDefaultInsets() {
        return new Insets(2, 2, 2, 2);
    }

    protected Insets createInsets() {
        return getDefaultInsets();
    }

    /**
     * Adds a wrapped text over all columns and moves to the next row.
     */
    protected void addDescription(String text, GridBagConstraints c) {
        addWrappedText(text, c, this);
    }

    protected void addWrappedText(String text, GridBagConstraints c, JPanel panel) {
        FieldLabel label = new FieldLabel();
        label.setText(text);
        // The caller's gridwidth, fill and weightx are restored afterwards, so only gridy changes.
        int gridwidth = c.gridwidth;
        int fill = c.fill;
        double weightx = c.weightx;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        panel.add(label, c);
        c.gridwidth = gridwidth;
        c.fill = fill;
        c.weightx = weightx;
        c.gridy++;
    }

    /**
     * Checks that a required field is filled. If not, the page of the given short key is shown,
     * the user is told which field is missing and the field gets the focus.
     */
    public boolean checkField(String pageKey, JTextField field, String description) {
        // Text made only of whitespace counts as empty.
        if (field.getText().trim().length() > 0) {
            return true;
        }
        // When a check runs while another page is showing, the field's page is shown first, so the
        // warning and the focus land on a visible field.
        if (!isShowing()) {
            showPage(pageKey);
        }
        MessageDialogs.showMessage(getWindow(), "Please enter the " + description + ".", JOptionPane.WARNING_MESSAGE);
        field.requestFocus();
        return false;
    }

    public boolean checkNotEmpty(String pageKey, JTextField field, String description) {
        return checkField(pageKey, field, description);
    }

    /**
     * The folder file choosers of the pages start in: the last one used, else the project's.
     */
    protected File getDefaultDirectory() {
        // A directory remembered by any page takes precedence over the project's folder.
        if (defaultDirectory != null) {
            return defaultDirectory;
        }
        String path = getProject().getFilePath();
        // The result is null when nothing was remembered and the project has no path.
        // getAbsoluteFile gives a bare name a parent: "app.xml" resolves to the working directory,
        // whereas new File("app.xml").getParentFile() alone is null.
        return path == null ? null : new File(path).getAbsoluteFile().getParentFile();
    }

    protected void rememberDirectory(File directory) {
        defaultDirectory = directory;
    }
}
