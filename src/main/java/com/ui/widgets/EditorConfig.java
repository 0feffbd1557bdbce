/*
 * A dialog that holds a list of SettingsPanel pages, shown either as tabs or in one plain panel
 * depending on the tabbed flag. createButtons builds the chosen container, buildLayout places it
 * in the content panel, and buildDialog then styles the tabs. Showing the dialog centers it, runs
 * onInit on every page and selects the default page. Confirm validates the pages and stops at the
 * first failure, while cancel marks every page dirty. An optional LazyTabbedDialog owner can bring
 * this dialog's entry forward before a page is shown.
 */
package com.ui.widgets;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class EditorConfig extends BaseDialog {

    /**
     * createButtons uses this to decide which container to build. buildLayout and
     * registerListeners read it again, so it should stay the same once the components exist.
     */
    private boolean tabbed = true;
    private LazyTabbedDialog owner;
    private JPanel contentPanel;
    private JTabbedPane tabbedPane;
    private JPanel singlePanel;
    private List<SettingsPanel> pages = new ArrayList<SettingsPanel>();
    private boolean keepSelection;
    private boolean needsRefresh;
    private String defaultTabName;

    public EditorConfig(BaseFrame parent) {
        super(parent);
    }

    public EditorConfig( BaseDialog2 parent ) {
        super(parent);
    }

    public void setDefaultTabName(String defaultTabName) {
        this.defaultTabName = defaultTabName;
    }

    public LazyTabbedDialog getOwner() {
        return owner;
    }

    public void setOwner(LazyTabbedDialog owner) {
        this.owner = owner;
    }

    /**
     * Asks the owner to switch to this dialog's entry first, so the page becomes visible even
     * while another entry is showing.
     */
    public void showPage(SettingsPanel page) {
        if (owner != null) {
            owner.selectEntryFor(this);
        }
        selectPage(page);
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    protected void refreshPages() {
        for (SettingsPanel page: pages) {
            page.refreshLayout();
        }
    }

    public boolean isTabbed() {
        return tabbed;
    }

    public void setTabbed(boolean tabbed) {
        this.tabbed = tabbed;
    }

    @Override
    public void setVisible(boolean b) {
        // Pages are prepared before the superclass shows the window, so they are populated when it
        // appears.
        if (b) {
            onShow();
        }
        super.setVisible(b);
    }

    /**
     * Setting this will cause the currently selected page to be preserved when the dialog is shown.
     * NOTE: keepSelection is set to false again in prepareShow().
     */
    protected void setKeepSelection(boolean keepSelection) {
        this.keepSelection = keepSelection;
    }

    /**
     * Does nothing in single-panel mode, since tabbedPane is only created when tabbed.
     */
    public void selectPage(JPanel page) {
        if (tabbedPane != null) {
            tabbedPane.setSelectedComponent(page);
        }
    }

    public JPanel createColumnPanel(String title) {
        return createBoxPanel(title, BoxLayout.Y_AXIS);
    }

    public JPanel createBoxPanel(String title, int axis) {
        JPanel panel = LafUtils.createTitledPanel(title);
        panel.setLayout(new BoxLayout(panel, axis));
        return panel;
    }

    @Override
    protected void buildDialog() {
        super.buildDialog();
        if (this.tabbed) {
            // tabbedPane is only assigned in createButtons, which must have run by this point.
            LafUtils.makeTabsTransparent(tabbedPane);
        }
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        if (tabbed) {
            tabbedPane = new JTabbedPane();
            // On every tab change all pages except the selected one get onExit and the selected
            // one gets onEnter, so a page can receive onExit several times in a row.
            tabbedPane.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    SettingsPanel selected = (SettingsPanel) getSelectedPage();
                    for (SettingsPanel page: pages) {
                        if (page != selected) {
                            page.onExit();
                        }
                    }
                    selected.onEnter();
                }
            });
        } else {
            singlePanel = new JPanel();
        }
        contentPanel = new JPanel( new BorderLayout() );
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        if (tabbed) {
            contentPanel.add(tabbedPane, BorderLayout.CENTER);
        } else {
            contentPanel.add(singlePanel, BorderLayout.CENTER);
        }
        if (tabbed) {
            tabbedPane.requestFocus();
        }
    }

    @Override
    protected JComponent createContent() {
        return contentPanel;
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        if (tabbed) {
            addComponentListener(new ComponentAdapter() {
                @Override
                public void componentShown(ComponentEvent e) {
                    tabbedPane.requestFocus();
                }
            });
        }
    }

    protected JPanel getContentPanel() {
        return contentPanel;
    }

    public JPanel getSinglePanel() {
        return singlePanel;
    }

    /**
     * Needs tabbed mode, since it reads tabbedPane directly.
     */
    protected JPanel getSelectedPage() {
        return (JPanel)tabbedPane.getSelectedComponent();
    }

    /**
     * Before createButtons, or in single-panel mode, the page is only recorded and not placed in
     * any container; it still takes part in validation, init and dirty marking.
     */
    protected void addPage(String title, SettingsPanel panel) {
        if (tabbedPane != null) {
            tabbedPane.addTab(title, panel);
        }
        pages.add(panel);
    }

    protected void confirmWithoutValidation() {
        super.confirm();
    }

    @Override
    protected void confirm() {
        // An invalid page aborts the confirm and the dialog stays open, with that page already
        // selected by allPagesValid.
        if (!allPagesValid()) {
            return;
        }
        onValidate();
        super.confirm();
    }

    /**
     * Checks pages in the order they were added and stops at the first invalid one, switching to
     * its tab when tabs exist.
     */
    boolean allPagesValid() {
        for (SettingsPanel page: pages) {
            if (!page.isDataValid()) {
                if (tabbedPane != null) {
                    tabbedPane.setSelectedComponent(page);
                }
                return false;
            }
        }
        return true;
    }

    /**
     Perform additional actions when the dialog is confirmed, after all pages were validated.
     */
    protected void onValidate() { }

    @Override
    protected void cancel() {
        markPagesDirty();
        super.cancel();
    }

    void markPagesDirty() {
        for (SettingsPanel page: pages) {
            page.markDirty();
        }
    }

    /**
     * findPage here always returns null, so unless a subclass overrides it the first added page is
     * the default; the page list must not be empty.
     */
    protected JPanel getDefaultPage() {
        SettingsPanel ret = findPage(defaultTabName);
        if (ret == null) {
            ret = pages.get(0);
        }
        return ret;
    }

    protected SettingsPanel findPage(String name) {
        return null;
    }

    /**
     * Runs only from setVisible(true), before the window appears.
     */
    private void onShow() {
        setBounds(getCenteredBounds());
        prepareShow();
        setNeedsRefresh(false);
    }

    /**
     Initializes all pages and selects the default page unless the selection is to be kept.
     */
    void prepareShow() {
        for (SettingsPanel page: pages) {
            page.onInit();
        }
        // With keepSelection set, the current tab stays; otherwise getDefaultPage() is selected.
        // Either way the flag is reset below, so it applies to one show only.
        if (pages.size() > 0 && tabbedPane != null && !keepSelection) {
            selectPage(getDefaultPage());
        }
        keepSelection = false;
    }
}
