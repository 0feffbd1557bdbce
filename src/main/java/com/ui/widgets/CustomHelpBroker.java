/*
 * Extends the JavaHelp broker with lazy help set loading, custom table-of-contents and
 * content-viewer UIs, and help windows tied to the application's top dialog. A broker built from a
 * provider holds no help set until getHelpSet or setCurrentID calls ensureHelpSet, which loads it
 * and runs initUI. A broker built from a HelpSet runs initUI at once. The nested UI classes read
 * viewerWidth and actionMap, which are static fields that each constructor overwrites, so all
 * brokers share the values of the last one built.
 */
package com.ui.widgets;

import com.app.platform.Platform;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.HashMap;

import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.JHelpContentViewer;
import javax.help.JHelpTOCNavigator;
import javax.help.Map;
import javax.help.NavigatorView;
import javax.help.WindowPresentation;
import javax.help.plaf.basic.BasicContentViewerUI;
import javax.help.plaf.basic.BasicTOCCellRenderer;
import javax.help.plaf.basic.BasicTOCNavigatorUI;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class CustomHelpBroker extends DefaultHelpBroker
{
    /**
     * These are keys in the action map. The Action under "external" takes http links and the one
     * under "mailto" takes mailto links.
     */
    public static final String HELP_ACTION_EXTERNAL = "external";
    public static final String HELP_ACTION_MAILTO = "mailto";

    public interface HelpSetProvider
    {
        HelpSet getHelpSet();
    }

    private HelpSetProvider helpSetProvider;

    private static final String imagePath = "images/";

    private static Icon loadIcon(String fileName)
    {
        return new ImageIcon(CustomHelpBroker.class.getResource(imagePath + fileName));
    }

    /**
     * Loaded during class initialization from images/ relative to this class's package, so the
     * three gif files must sit beside the class on the class path.
     */
    private static final Icon leafIcon = loadIcon("help_leaf.gif");
    private static final Icon openIcon = loadIcon("help_open.gif");
    private static final Icon closedIcon = loadIcon("help_closed.gif");

    private ImageIcon imageIcon;
    private Dimension size;
    /**
     * Global switch: when true, initUI leaves the default JavaHelp UIs in place.
     */
    private static boolean noCustomUi = false;
    private static int viewerWidth;
    private static HashMap actionMap;

    public static void setNoCustomUi(boolean b)
    {
        noCustomUi = b;
    }

    public CustomHelpBroker(HelpSetProvider helpSetProvider,
                            ImageIcon imageIcon,
                            Dimension size,
                            int viewerWidth,
                            HashMap actionMap)
    {
        this.helpSetProvider = helpSetProvider;
        configure(imageIcon, size, viewerWidth, actionMap);
    }

    public CustomHelpBroker(HelpSet hs,
                            ImageIcon imageIcon,
                            Dimension size,
                            int viewerWidth,
                            HashMap actionMap)
    {
        super(hs);
        configure(imageIcon, size, viewerWidth, actionMap);
    }

    @Override
    public void setActivationObject(Object activationObject)
    {
        hideHelpWindow();
        super.setActivationObject(activationObject);
    }

    public void initUI()
    {
        UIDefaults defaults = UIManager.getDefaults();

        // The class names go into UIDefaults before initPresentation, so help components created
        // afterwards resolve to NavigatorUI and ContentViewerUI. This is skipped when
        // Platform.isSunOS() is true or setNoCustomUi(true) was called.
        if (!Platform.isSunOS() && !noCustomUi) {
            defaults.put("HelpTOCNavigatorUI",
                    NavigatorUI.class.getName());
            defaults.put("HelpContentViewerUI",
                    ContentViewerUI.class.getName());
        }
        initPresentation();
        setSize(size);
    }

    public void setImageIcon(ImageIcon imageIcon)
    {
        this.imageIcon = imageIcon;
    }

    @Override
    public HelpSet getHelpSet()
    {
        ensureHelpSet();
        return super.getHelpSet();
    }

    @Override
    public void setCurrentID(String target) throws  BadIDException
    {
        hideHelpWindow();
        // Loading before the base call lets the ID resolve against a help set that a
        // provider-built broker has not loaded yet.
        ensureHelpSet();
        super.setCurrentID(target);
    }

    /**
     * Hides the help window if it is a visible frame while a dialog is on top.
     */

    private void hideHelpWindow()
    {
        WindowPresentation wp = getWindowPresentation();
        BaseDialog2 top = BaseDialog2.getTopDialog();
        Window window = wp.getHelpWindow();

        if (top != null && window instanceof Frame && window.isVisible()) {
            window.setVisible(false);
        }
    }

    @Override
    public void setDisplayed(boolean b)
    {
        final BaseDialog2 top = BaseDialog2.getTopDialog();
        final WindowPresentation wp = getWindowPresentation();

        // The topmost dialog, when there is one, becomes the activation window. Otherwise the
        // activation window is cleared.
        if (top != null) {
            wp.setActivationWindow(top);
        } else {
            wp.setActivationWindow(null);
        }
        // Runs again so the new activation window takes effect before the help window is fetched.
        initPresentation();

        Window window = wp.getHelpWindow();

        if (window instanceof JFrame) {
            ((JFrame)window).setIconImage(imageIcon.getImage());
        }
        window.setBackground(UIManager.getColor("control"));
        super.setDisplayed(b);
    }

    private void ensureHelpSet()
    {
        // This is only true for a provider-built broker not yet used. A broker given a HelpSet at
        // construction never calls its provider, which is null then.
        if (super.getHelpSet() == null) {
            // Load the help set lazily on first use.
            HelpSet helpSet = helpSetProvider.getHelpSet();

            setHelpSet(helpSet);
            initUI();
        }
    }

    private void configure(ImageIcon imageIcon,
                           Dimension size,
                           int viewerWidth,
                           HashMap actionMap)
    {
        this.imageIcon = imageIcon;
        this.size = size;
        this.viewerWidth = viewerWidth;
        this.actionMap = actionMap;
        // For a provider-built broker the help set is still null here, so initUI waits for
        // ensureHelpSet.
        if (super.getHelpSet() != null) {
            initUI();
        }
    }

    public static class ContentViewerUI extends BasicContentViewerUI
    {
        /**
         * UIManager calls this reflectively through the class name registered in initUI.
         */
        @SuppressWarnings({"UnusedDeclaration"})
        public static ComponentUI createUI(JComponent c)
        {
            return new ContentViewerUI((JHelpContentViewer)c);
        }

        private ContentViewerUI(JHelpContentViewer jc)
        {
            super(jc);
        }

        @Override
        protected void linkActivated(URL url)
        {
            boolean handled = false;

            // Only plain http goes to the external action, not https or other schemes. The action
            // receives the full URL as its command string.
            if (url.getProtocol().equalsIgnoreCase("http")) {
                if (actionMap.containsKey(HELP_ACTION_EXTERNAL)) {
                    handled = true;
                    Action action = (Action)actionMap.get(HELP_ACTION_EXTERNAL);

                    action.actionPerformed(new ActionEvent(this, 0, url.toExternalForm()));
                }
            } else if (url.getProtocol().equalsIgnoreCase("mailto")) {
                if (actionMap.containsKey(HELP_ACTION_MAILTO)) {
                    handled = true;
                    Action action = (Action)actionMap.get(HELP_ACTION_MAILTO);

                    // The command is url.getPath(), the part after the scheme rather than the
                    // whole URL.
                    action.actionPerformed(new ActionEvent(this, 0, url.getPath()));
                }
            }
            // Links with no matching action, and links of any other scheme, fall back to the base
            // handling.
            if (!handled) {
                super.linkActivated(url);
            }
        }
    }

    private static class LeafIconRenderer extends BasicTOCCellRenderer
    {
        private LeafIconRenderer(Map map)
        {
            super(map);
            setLeafIcon(leafIcon);
            setOpenIcon(openIcon);
            setClosedIcon(closedIcon);
        }
    }


    public static class NavigatorUI extends BasicTOCNavigatorUI
    {
        @SuppressWarnings({"UnusedDeclaration"})
        public static ComponentUI createUI(JComponent c)
        {
            return new NavigatorUI((JHelpTOCNavigator)c);
        }

        private NavigatorUI(JHelpTOCNavigator b)
        {
            super(b);
        }

        @Override
        public Dimension getPreferredSize(JComponent c)
        {
            // The width comes from the viewerWidth of the last broker built. The height of 100 is
            // only a preference for the layout.
            return new Dimension(viewerWidth, 100);
        }

        /**
         * Uses a renderer with the custom leaf, open and closed icons.
         */

        @Override
        protected void setCellRenderer(NavigatorView jHelpTOCNavigator, JTree jTree)
        {
            // The combined map covers the help set together with any merged sets, and it is passed
            // to the base renderer.
            Map combinedMap = jHelpTOCNavigator.getHelpSet().getCombinedMap();

            jTree.setCellRenderer(new LeafIconRenderer(combinedMap));
        }
    }
}
