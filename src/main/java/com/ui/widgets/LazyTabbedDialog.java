/*
 * A dialog with a vertical bar of toggle buttons on the left and a card area on the right, one
 * button and one card per TabEntry. Each entry's EditorConfig is built only when the entry is
 * first selected, and a loading card is shown until then while a single-thread executor posts the
 * creation to the event thread. Subclasses register entries in createEntries, which buildDialog
 * runs before calling the superclass. Confirm, cancel and show touch only pages already created. A
 * pending entry or page name set before showing is applied on the next show or page creation.
 */
package com.ui.widgets;

import java.awt.CardLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public abstract class LazyTabbedDialog<T extends EditorConfig> extends BaseDialog implements ActionListener {

    private ButtonGroupBar toggleGroup;
    private JPanel cardPanel;
    private JPanel loadingPanel;
    private CardLayout cardLayout;
    private List<TabEntry<T>> entries;
    private TabEntry<T> currentEntry;
    private String pendingEntryName;
    private String pendingPageName;
    private ExecutorService loader;
    /**
     * Set while a button is selected from code, so its item listener does not call selectEntry a
     * second time.
     */
    private boolean switching;

    public LazyTabbedDialog(BaseFrame frame) {
        super(frame);
    }

    public LazyTabbedDialog(BaseDialog2 dialog) {
        super(dialog);
    }

    @Override
    protected void buildDialog() {
        this.entries = new ArrayList<TabEntry<T>>();
        createEntries();
        super.buildDialog();
    }

    public void setPendingEntry(String name) {
        this.pendingEntryName = name;
    }

    public void setPendingPageName(String name) {
        this.pendingPageName = name;
    }

    protected abstract void createEntries();

    protected void addEntry(TabEntry<T> entry) {
        entries.add(entry);
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            onShow();
        }
        super.setVisible(b);
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // One thread, so page-creation requests are passed on in the order entries are selected.
        loader = Executors.newSingleThreadExecutor();
        toggleGroup = new ButtonGroupBar(SwingConstants.VERTICAL);
        for (TabEntry<T> entry: entries) {
            toggleGroup.add(createToggleButton(entry));
        }
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        loadingPanel = createLoadingPanel();
        // The loading card goes in first; page cards are added under their entry names as pages
        // get created.
        cardPanel.add(loadingPanel, LOADING_CARD);
    }

    private JPanel createLoadingPanel() {
        JPanel panel = new JPanel(new MigLayout("fill"));
        panel.add(new JLabel("Loading ..."), "align 50% 50%");
        return panel;
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                // Shows the first entry on first open when nothing was selected yet; the entry
                // list must not be empty.
                if (currentEntry == null) {
                    selectEntry(entries.get(0));
                }
            }
        });
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new MigLayout("insets 5", "[][fill, grow]", "[fill, grow]"));
        panel.add(toggleGroup);
        panel.add(cardPanel);
        return panel;
    }

    private JToggleButton createToggleButton(final TabEntry<T> entry) {
        JToggleButton button = new JToggleButton(entry.getDescription(), entry.getIcon());
        button.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Reacts only to a user's selection: deselections and events caused by selectEntry
                // itself are ignored.
                if (!switching && e.getStateChange() == ItemEvent.SELECTED) {
                    selectEntry(entry);
                }
            }
        });
        entry.setButton(button);
        return button;
    }

    /**
     * Matches by identity and only among created pages, so it never forces a page to be built.
     */
    public void selectEntryFor(EditorConfig config) {
        for (TabEntry<T> entry: entries) {
            if (entry.isPageCreated() && entry.getPage() == config) {
                selectEntry(entry);
                break;
            }
        }
    }

    /**
     * Syncs the toggle button and records the entry as current, then either shows its card or
     * shows the loading card and queues creation.
     */
    private void selectEntry(final TabEntry<T> entry) {
        final JToggleButton button = entry.getButton();
        if (!button.isSelected()) {
            switching = true;
            try {
                button.setSelected(true);
            } finally {
                switching = false;
            }
        }
        this.currentEntry = entry;

        final String name = entry.getName();
        // For example, choosing an unbuilt entry named "Fonts" shows the loading card; later on
        // the event thread getPage builds it and its component is added as card "Fonts", which is
        // shown only if "Fonts" is still the current entry.
        if (!entry.isPageCreated()) {
            cardLayout.show(cardPanel, LOADING_CARD);
            // the loader passes the page on to the event thread, which creates it and adds it to
            // the cards
            loader.submit(new Runnable() {
                public void run() {
                    try {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // On first use, getPage creates the page, applies the pending
                                // page name and runs prepareShow.
                                final EditorConfig page = entry.getPage();
                                JComponent component = page.getContentComponent();
                                component.setBorder(null);
                                // Without tabs there is no tab strip above the page, so the
                                // default page gets a top gap instead.
                                if (!page.isTabbed()) {
                                    page.getDefaultPage().setBorder(PAGE_BORDER);
                                }
                                cardPanel.add(component, name);
                                if (currentEntry == entry) {
                                    cardLayout.show(cardPanel, name);
                                }
                            }
                        });
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                }
            });
        } else {
            // A page that already exists gets the pending page name here, since getPage applies it
            // only on creation.
            applyPendingName(entry.getPage());
            cardLayout.show(cardPanel, name);
        }
    }

    private void applyPendingName(EditorConfig page) {
        page.setDefaultTabName(pendingPageName);
        pendingPageName = null;
    }

    protected void confirmWithoutValidation() {
        super.confirm();
    }

    @Override
    protected void confirm() {
        // Only created pages are validated, so an entry never opened is not checked; the first
        // invalid one keeps the dialog open.
        for (EditorConfig page: getLoadedPages()) {
            if (!page.allPagesValid()) {
                return;
            }
        }
        onValidate();
        super.confirm();
    }

    /**
     * Keeps entry order and leaves out pages not yet created rather than building them.
     */
    protected Collection<T> getLoadedPages() {
        List<T> ret = new ArrayList<T>(entries.size());
        for (TabEntry<T> entry: entries) {
            if (entry.isPageCreated()) {
                ret.add(entry.getPage());
            }
        }
        return ret;
    }

    public boolean isAnyPageRefreshNeeded() {
        for (EditorConfig page: getLoadedPages()) {
            if (page.isNeedsRefresh()) {
                return true;
            }
        }
        return false;
    }

    protected void onValidate() { }

    @Override
    protected void cancel() {
        for (EditorConfig page: getLoadedPages()) {
            page.markPagesDirty();
        }
        super.cancel();
    }

    /**
     * Prepares the created pages again, then picks the pending entry if its name matches, else the
     * first entry. On the very first show with no pending name nothing is selected here, and
     * windowOpened does it.
     */
    private void onShow() {
        setBounds(getCenteredBounds());
        for (EditorConfig page: getLoadedPages()) {
            page.prepareShow();
        }
        if (currentEntry != null || pendingEntryName != null) {
            TabEntry<T> entry = findEntry(pendingEntryName);
            if (entry == null) {
                entry = entries.get(0);
            }
            selectEntry(entry);
            pendingEntryName = null;
        }
    }

    /**
     * Returns null for an unknown or null name.
     */
    private TabEntry<T> findEntry(String name) {
        for (TabEntry<T> entry: entries) {
            if (entry.getName().equals(name)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * An inner class, so each entry belongs to one dialog and its page gets that dialog as owner;
     * its own T shadows the dialog's.
     */
    public abstract class TabEntry<T extends EditorConfig> {

        private String name;
        private Icon icon;
        private String description;
        private T page;
        private JToggleButton button;

        protected TabEntry(String name, Icon icon, String description) {
            this.name = name;
            this.icon = icon;
            this.description = description;
        }

        protected abstract T createPage();

        public String getName() {
            return name;
        }

        public Icon getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }

        public JToggleButton getButton() {
            return button;
        }

        public void setButton(JToggleButton button) {
            this.button = button;
        }

        public boolean isPageCreated() {
            return page != null;
        }

        /**
         * Builds the page on the first call only; later calls return the same instance and
         * isPageCreated is then true.
         */
        public T getPage() {
            if (page == null) {
                page = createPage();
                applyPendingName(page);
                initPage(page);
            }
            return page;
        }

        /**
         * Links the page back to this dialog so its showPage can switch entries, then prepares it
         * for display.
         */
        protected void initPage(T page) {
            page.setOwner(LazyTabbedDialog.this);
            page.prepareShow();
        }


    }

    private static final String LOADING_CARD = "$loading$";
    private static final Border PAGE_BORDER = BorderFactory.createEmptyBorder(5, 0, 0, 0);

}
