/*
 * Popup menu that lists recently used project files from the shared AppContext. rebuild refills
 * it, and picking a file entry loads that path through the WelcomePage. Clear List empties the
 * stored list and refreshes the page's reopen button.
 */
package com.melmedor.recent;

import com.melmedor.config.AppContext;
import com.melmedor.wizard.pages.WelcomePage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class RecentFilesMenu extends JPopupMenu implements ActionListener {
    private static final String CLEAR_COMMAND = "clearList";
    private WelcomePage page;

    public RecentFilesMenu(WelcomePage page) {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e) {
        // Only the clear item gets an explicit action command; file items fall back to Swing's
        // default, which is their own text.
        if (e.getActionCommand().equals(CLEAR_COMMAND)) {
            AppContext.getInstance().clearRecentProjects();
            this.page.updateReopenButton();
        } else {
            // The item's label is the full filename added in rebuild, so it is used directly as
            // the path to load.
            this.page.loadConfigFile(new File(((JMenuItem)e.getSource()).getText()));
        }
    }

    public void rebuild() {
        // Clearing first keeps repeated rebuilds from stacking duplicate items.
        this.removeAll();
        List recentProjects = AppContext.getInstance().getRecentProjects();
        if (recentProjects.size() > 0) {
            Iterator i = recentProjects.iterator();

            while(i.hasNext()) {
                String filename = (String)i.next();
                JMenuItem item = new JMenuItem(filename);
                item.addActionListener(this);
                this.add(item);
            }

            this.addSeparator();
            JMenuItem clearItem = new JMenuItem("Clear List");
            clearItem.setActionCommand(CLEAR_COMMAND);
            clearItem.addActionListener(this);
            this.add(clearItem);
        } else {
            // With no recent projects a disabled placeholder is shown, and no Clear List item is
            // added.
            JMenuItem emptyItem = new JMenuItem("(Empty)");
            emptyItem.setEnabled(false);
            this.add(emptyItem);
        }

    }
}
