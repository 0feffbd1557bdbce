/*
 * Shows the class path entries of a Java configuration page as a selectable list. New entries are
 * added through a cached editor dialog, and a popup menu item toggles the fail-on-error flag of
 * the selected entries. Every change goes through onChanged, which marks the page's wizard as
 * modified. EntryRenderer draws each element with a composite icon, made of a fail-on-error
 * overlay and a kind-specific icon, and a text naming the kind with its location or variable name.
 * The live-update flag is kept on the list so the editor dialog's radios match it whenever that
 * dialog exists.
 */
package com.melmedor.ui.classpath;

import com.melmedor.MessageDialogs;
import com.melmedor.config.ConfigElement;
import com.melmedor.config2.ClassPathConfig;
import com.melmedor.config2.FailOnErrorEntry;
import com.melmedor.wizard.pages.JavaConfigPage;
import com.ui.widgets.CompositeIcon;
import com.ui.widgets.SelectionPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;

public class ClassPathEntryList extends SelectionPanel<ConfigElement> {
  /**
   * Icons are loaded once per class and shared by every renderer instance.
   */
  private static final Icon failOnErrorIcon = MessageDialogs.loadIcon("cpe_fail_on_error.png");
  private static final Icon scanDirectoryIcon = MessageDialogs.loadIcon("cpe_scan_directory.png");
  private static final Icon directoryIcon = MessageDialogs.loadIcon("cpe_directory.png");
  private static final Icon archiveIcon = MessageDialogs.loadIcon("cpe_archive.png");
  private static final Icon environmentVariableIcon = MessageDialogs.loadIcon("cpe_envvar.png");

  private JavaConfigPage context;
  private JMenuItem toggleFailOnErrorItem;
  private ClassPathEntryDialog editorDialog;
  /**
   * Last value given to setLiveUpdate; false until it is first called.
   */
  private boolean liveUpdate;

  public ClassPathEntryList(JavaConfigPage context) {
    super(context);
    this.context = context;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Only the toggle menu item is handled here; every other source goes to the superclass.
    if (event.getSource() == toggleFailOnErrorItem) {
      toggleSelectedEntries();
    } else {
      super.actionPerformed(event);
    }
  }

  /**
   * Flips the flag on each selected element that carries one, checking FailOnErrorEntry and
   * ClassPathEnvVar separately. With indices {0, 2}, where element 0 is false and element 2 is
   * true, they become true and false, each flipped on its own rather than set to one shared value.
   */
  public void toggleSelectedEntries() {
    int[] selected = getSelectedIndices();
    // With nothing selected the method returns before the wizard is marked modified.
    if (selected.length == 0) {
      return;
    }
    for (int i : selected) {
      ConfigElement elem = getItems().get(i);
      if (elem instanceof FailOnErrorEntry) {
        FailOnErrorEntry entry = (FailOnErrorEntry)elem;
        entry.setFailOnError(!entry.isFailOnError());
      } else if (elem instanceof ClassPathConfig.ClassPathEnvVar) {
        ClassPathConfig.ClassPathEnvVar envVar = (ClassPathConfig.ClassPathEnvVar) elem;
        envVar.setFailOnError(!envVar.isFailOnError());
      }
      // onChanged and repaint run once per selected index, even for an element of a kind that has
      // no flag to flip.
      onChanged();
      repaint();
    }
  }

  /**
   * The flag is stored as well as passed on, so a dialog created later by onAdd starts in the
   * same radio state.
   */
  public void setLiveUpdate(boolean liveUpdate) {
    this.liveUpdate = liveUpdate;
    if (editorDialog != null) {
      editorDialog.setRadiosEnabled(liveUpdate);
    }
  }

  @Override
  protected ListCellRenderer createRenderer() {
    return new EntryRenderer();
  }

  @Override
  protected void onAdd() {
    // the cached dialog is only reused while it belongs to the current window
    if (editorDialog != null && editorDialog.getParentWindow() != context.getWindow()) {
      editorDialog.dispose();
      editorDialog = null;
    }
    if (editorDialog == null) {
      // A new dialog takes the stored live-update state, since setLiveUpdate could only reach a
      // dialog that already existed.
      editorDialog = ClassPathEntryDialog.create(context, context.getWizard());
      editorDialog.setRadiosEnabled(liveUpdate);
    }
    // A null result means nothing was entered, so nothing is appended and the wizard is not marked
    // modified.
    ConfigElement elem = (ConfigElement)editorDialog.showDialog();
    if (elem != null) {
      onChanged();
      appendItem(elem);
      // Buttons are refreshed after appending, so they see the list with the new item.
      updateButtons();
    }
  }

  @Override
  public void onChanged() {
    context.getWizard().setModified(true);
  }

  @Override
  protected void createButtons() {
    super.createButtons();
    // fillPopupMenu and addListeners both dereference this item, so it must be created before
    // either runs.
    toggleFailOnErrorItem = new JMenuItem("Toggle 'Fail on Error'");
  }

  @Override
  protected void fillPopupMenu() {
    super.fillPopupMenu();
    JPopupMenu menu = getPopupMenu();
    menu.addSeparator();
    menu.add(toggleFailOnErrorItem);
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    toggleFailOnErrorItem.addActionListener(this);
  }

  @Override
  protected String getItemName(boolean multi) {
    return multi ? "class path entries" : "class path entry";
  }

  /**
   * One renderer reuses a single CompositeIcon and icon array for every cell; each call overwrites
   * both slots before returning.
   */
  public static class EntryRenderer extends DefaultListCellRenderer {
    private CompositeIcon compositeIcon = new CompositeIcon();
    private Icon[] icons = new Icon[2];

    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      // Opaque only when selected, so unselected cells let the list background show through.
      setOpaque(isSelected);
      // Both slots start as the empty icon, so an unknown element, or one without fail-on-error,
      // still yields a two-slot composite.
      Icon overlayIcon = MessageDialogs.EMPTY_ICON;
      Icon icon = MessageDialogs.EMPTY_ICON;
      String text = "unknown entry";
      if (value instanceof FailOnErrorEntry && ((FailOnErrorEntry)value).isFailOnError()) {
        overlayIcon = failOnErrorIcon;
      }
      // The first matching branch wins, so a value that matches several of these types gets the
      // earliest one's icon and text.
      if (value instanceof ClassPathConfig.ClassPathScanDirectory) {
        icon = scanDirectoryIcon;
        ClassPathConfig.ClassPathScanDirectory entry = (ClassPathConfig.ClassPathScanDirectory) value;
        text = "Scan directory " + entry.getLocation(false);
      } else if (value instanceof ClassPathConfig.ClassPathDirectory) {
        icon = directoryIcon;
        ClassPathConfig.ClassPathDirectory entry = (ClassPathConfig.ClassPathDirectory) value;
        text = "Directory " + entry.getLocation(false);
      } else if (value instanceof ClassPathConfig.ClassPathArchive) {
        icon = archiveIcon;
        ClassPathConfig.ClassPathArchive entry = (ClassPathConfig.ClassPathArchive) value;
        text = "Archive " + entry.getLocation(false);
      } else if (value instanceof ClassPathConfig.ClassPathEnvVar) {
        icon = environmentVariableIcon;
        ClassPathConfig.ClassPathEnvVar entry = (ClassPathConfig.ClassPathEnvVar) value;
        text = "Environment variable " + entry.getName(false);
        // The environment variable entry is checked on its own flag, because it is handled apart
        // from FailOnErrorEntry.
        if (entry.isFailOnError()) {
          overlayIcon = failOnErrorIcon;
        }
      }
      // Slot 0 holds the overlay and slot 1 the kind icon.
      icons[0] = overlayIcon;
      icons[1] = icon;
      compositeIcon.setIcons(icons);

      setIcon(compositeIcon);
      setText(text);

      // The renderer returns itself, now configured for this one cell.
      return this;
    }
  }
}
