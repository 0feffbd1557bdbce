/*
 * Static helpers for look-and-feel differences. They check the active look-and-feel ID, apply
 * background tweaks only under Windows, and measure sizes from throwaway components. They also
 * provide a lazily cached Java version test and tab background, enabled-state binding, and
 * titled-border panels. The three size constants are measured once, when the class loads, under
 * whatever look and feel is active then.
 */
package com.ui.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class LafUtils
{
    public static final int radioButtonWidth = new JRadioButton("").getPreferredSize().width + 1;  // Width of an empty radio button, plus one.
    public static final int checkBoxWidth = new JCheckBox("").getPreferredSize().width; // Width of an empty check box.
    public static final int buttonHeight = new JButton(" ").getPreferredSize().height; // Height of a button with a blank label.

    /**
     * In the Windows look and feel, makes panels, buttons, sliders and split panes that
     * use the default background non-opaque, recursively for all child components.
     */
    public static void makeBackgroundTransparent(JComponent aComponent)
    {
        if (!isWindowsLaf()) {
            return;
        }
        // A ColorUIResource background comes from the look and feel rather than from the
        // application, so components given an explicit color stay opaque.
        if (aComponent.getBackground() instanceof ColorUIResource &&
            (aComponent instanceof JPanel
             || aComponent instanceof JRadioButton
             || aComponent instanceof JCheckBox
             || aComponent instanceof JSlider
             || aComponent instanceof JSplitPane
             || aComponent instanceof JButton)) {
            aComponent.setOpaque(false);
        }
        // Recursion only enters JComponent children. Plain AWT components and their subtrees are
        // left as they are.
        int n = aComponent.getComponentCount();

        for (int i = 0; i < n; i++) {
            Component c = aComponent.getComponent(i);

            if (c instanceof JComponent) {
                makeBackgroundTransparent((JComponent) c);
            }
        }
    }

    public static void whiteViewport(JScrollPane aScrollPane)
    {
        if (!isWindowsLaf()) {
            return;
        }
        aScrollPane.getViewport().setBackground(Color.WHITE);
    }

    public static boolean isGtkLaf()
    {
        return UIManager.getLookAndFeel().getID().equals("GTK");
    }

    public static boolean isWindowsLaf()
    {
        return UIManager.getLookAndFeel().getID().equals("Windows");
    }

    public static boolean isAquaLaf()
    {
        return UIManager.getLookAndFeel().getID().equals("Aqua");
    }

    /**
     * Null until the first isOldJava call, after which it holds the cached answer.
     */
    private static Boolean legacyJavaCache = null;

    public static boolean isOldJava()
    {
        if (legacyJavaCache == null) {
            String version = System.getProperty("java.version");

            // This is a prefix test: a version beginning with 1.5 counts as old, while one
            // beginning with 1.6 or 11 does not.
            legacyJavaCache = version.startsWith("1.2")
                              || version.startsWith("1.3")
                              || version.startsWith("1.4")
                              || version.startsWith("1.5");
        }
        return legacyJavaCache.booleanValue();
    }

    public static void makeTabsTransparent(JTabbedPane aTabPane)
    {
        // Each tab's content must be a JComponent, because the cast below fails otherwise.
        int n = aTabPane.getTabCount();

        for (int i = 0; i < n; i++) {
            makeBackgroundTransparent((JComponent) aTabPane.getComponentAt(i));
        }
    }

    private static Color tabBackground = null;

    public static Color getTabBackground()
    {
        // The color is measured by painting an offscreen 100 by 100 tab pane into an RGB image and
        // sampling one pixel. The result is cached on the first call, so a later look-and-feel
        // change does not alter it.
        if (tabBackground == null) {
            JTabbedPane tabPane = new JTabbedPane();
            int size = 100;
            BufferedImage b = new BufferedImage(
                    size, size, BufferedImage.TYPE_INT_RGB);

            tabPane.setSize(size, size);
            tabPane.paint(b.getGraphics());
            // The sample point has x at 50 and y at 90 minus the bottom inset, for example 88 for
            // an inset of 2.
            tabBackground = new Color(b.getRGB(size / 2,
                    (int) (0.9 * size) - tabPane.getInsets().bottom));
        }
        return tabBackground;
    }

    public static <T extends JComponent> T bindEnabled(final T target, final JComponent source)
    {
        // The listener mirrors later changes of the source's enabled property. The direct call
        // after it syncs the current state, which the listener alone would miss. The target is
        // returned for chaining.
        source.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event)
            {
                // If the containing panel changes its status then propagate this as needed.
                if ("enabled".equals(event.getPropertyName())) {
                    target.setEnabled(source.isEnabled());
                }
            }
        });
        target.setEnabled(source.isEnabled());
        return target;
    }

    public static JPanel createTitledPanel(String title)
    {
        JPanel panel = new JPanel();

        setTitledBorder(panel, title);
        return panel;
    }

    public static void setTitledBorder(JPanel panel, String title)
    {
        // The empty border adds 3 pixels of padding inside the titled frame.
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(title),
                BorderFactory.createEmptyBorder(3, 3, 3, 3)));
    }
}
