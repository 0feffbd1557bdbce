package com.ui.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Contains a set of utility methods commonly used in building or 
 * modifying trees.
 */
public class TreeUtils
{
    /**
     * Height of a one-space label in the default font, usable as a standard row height.
     */
    public static final int LABEL_HEIGHT = new JLabel(" ").getPreferredSize().height;

    /**
     * Shared empty result; callers must not add to it since it is unmodifiable.
     */
    private static List<TreePath> NO_PATHS = 
        Collections.unmodifiableList(new ArrayList<TreePath>());

    private TreeUtils()
    {
    }

    /**
     * Returns a list of the expanded paths beneath the root node.
     */
    public static List<TreePath> getExpandedPaths(JTree tree)
    {
        return getExpandedPathsFrom(tree, null);
    }

    /**
     * Gets the expanded paths of the tree, each prefixed with the given 
     * parent path when one is given.
     */
    public static List<TreePath> getExpandedPathsFrom(JTree tree, 
            TreePath parent)
    {
        // Null tree and a tree with no expanded paths both yield the shared empty list, not a new
        // one.
        if (tree == null) return NO_PATHS;

        List<TreePath> paths = new LinkedList<TreePath>();
        Enumeration expaths = tree.getExpandedDescendants(
                new TreePath(tree.getModel().getRoot()));

        if (expaths == null) return NO_PATHS;

        while (expaths.hasMoreElements())
        {
            TreePath path = (TreePath) expaths.nextElement();

            if (parent != null)
            {
                //add extra path components to the beginning of the path 
                //components for the next path
                int parentCount = parent.getPathCount(); 
                int pathCount = path.getPathCount(); 
                // The child path's own root is dropped and the parent path stands in for it: a
                // parent of 3 components and a path of 2 give 3 + 2 - 1 = 4 components.
                Object[] newComps = new Object[parentCount + pathCount - 1];
                System.arraycopy(parent.getPath(), 0, newComps, 0,
                        parentCount);
                System.arraycopy(path.getPath(), 1, newComps, 
                        parentCount, pathCount-1);
                path = new TreePath(newComps);
            }

            paths.add(path);
        }

        return paths;
    }

    /**
     * Gets the paths to nodes that can be expanded but are not expanded at 
     * present.  This does not include the root.
     */
    public static List<TreePath> getCollapsedPaths(JTree tree)
    {
        if (tree == null) return NO_PATHS;

        List<TreePath> collpaths = new LinkedList<TreePath>();
        Enumeration expaths = tree.getExpandedDescendants(
                new TreePath(tree.getModel().getRoot()));
        if (expaths == null) return NO_PATHS;

        while (expaths.hasMoreElements())
        {
            TreePath path = (TreePath) expaths.nextElement();
            TreeNode parentNode = (TreeNode) path.getLastPathComponent();
            Enumeration nodes = parentNode.children(); 

            while (nodes.hasMoreElements())
            {
                // Assumes every child is a DefaultMutableTreeNode; any other TreeNode throws
                // ClassCastException.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                path = new TreePath(node.getPath());

                // Leaves have no children and are never reported, even though JTree calls them
                // collapsed.
                if (node.getChildCount() > 0 && tree.isCollapsed(path))
                    collpaths.add(path);
            }
        }

        return collpaths;
    }

    /**
     * Expands paths in the given list using the specified path mapper.  
     *
     * @param paths a list of paths to expand
     * @param mapper for associating paths in the list with paths in the 
     * current tree model
     */
    public static void expandPaths(JTree tree, List<TreePath> paths, 
            TreePathMapper mapper)
    {
        for (TreePath path : paths)
        {
            path = mapper.map(path, tree.getModel());
            if (path != null) tree.expandPath(path);
        }
    }

    /**
     * Selects a path in the tree using the given path mapper.
     *
     * @param tree tree for which the path is being selected
     * @param selectedPath path to select
     * @param mapper for associating the selected path with a path in the 
     * current tree.
     * @return the mapped selected path
     */
    public static TreePath selectPath(JTree tree, TreePath selectedPath, 
            TreePathMapper mapper)
    {
        // A null path returns null without calling the mapper; the selection is added to, not
        // replaced.
        if (selectedPath == null) return null;

        selectedPath = mapper.map(selectedPath, tree.getModel());

        if (selectedPath != null)
            tree.addSelectionPath(selectedPath);

        return selectedPath;
    }

    /**
     * Applies the given tree path action to the tree paths located using the 
     * given mapper.
     *
     * @param tree tree whose paths we're acting on
     * @param paths tree paths to act on
     * @param mapper for identifying appropriate paths in the tree
     * @param action tree path action that needs to be applied to each of the 
     * paths
     */
    public static void applyToPaths(JTree tree, List<TreePath> paths, 
            TreePathMapper mapper, TreePathAction action)
    {
        for (TreePath path : paths)
        {
            path = mapper.map(path, tree.getModel());
            if (path != null) action.apply(path);
        }
    }

    /**
     * Tree cell renderer that can be used when you want a node to 
     * display multiple columns, each of which can have a different font
     * and/or color.  The nodes that use this renderer need to return
     * string arrays where each element of the array denotes 
     * the text value of a column.
     */
    public static class MultiColumnRenderer extends BaseTreeCellRenderer 
    {
        private JLabel[] labels;
        private int columnCount;
        private Color[] colors;

        /**
         * @param columnCount the number of columns.  This count
         * must match the length of the user object array that we
         * are expecting.
         * @param fonts font for each column.  A font can be specified
         * as null.
         * @param colors the colors associated with each column.  
         * Specify null for the default foreground color.
         */
        public MultiColumnRenderer(int columnCount, Font[] fonts, Color[] colors)
        {
            this.columnCount = columnCount;
            this.colors = colors;

            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            labels = new JLabel[columnCount];
            
            // fonts must have at least columnCount entries; a null entry keeps the label's default
            // font.
            for (int i=0; i < columnCount; i++)
            {
                labels[i] = new JLabel(" ");
                if (fonts[i] != null) labels[i].setFont(fonts[i]);
                add(labels[i]);
            }
        }

        public Component getTreeCellRendererComponent(JTree tree, 
                Object value, boolean selected, boolean expanded, boolean leaf, 
                int row, boolean hasFocus)
        {
            super.getTreeCellRendererComponent(tree, value, selected, 
                    expanded, leaf, row, hasFocus);

            DefaultTreeCellRenderer defRenderer = getDefaultRenderer(); 

            if (value instanceof String)
            {
                //plain strings are shown by the default renderer
                return defRenderer;
            }

            String[] columnNames = ((String[]) value);

            for (int i=0; i < columnCount; i++)
            {
                JLabel label = labels[i];
                label.setText(columnNames[i]);

                label.setBackground(defRenderer.getBackground());

                //enable label based on tree
                label.setEnabled(tree.isEnabled());
                // The panel follows the tree's enabled state, as each label does.
                setEnabled(tree.isEnabled());

                // colors must have at least columnCount entries, since each index is read.
                if (colors[i] != null)
                    label.setForeground(colors[i]);
                else
                    label.setForeground(defRenderer.getForeground());
            }

            return this;
        }

        /**
         * The first label is the one that gets the node icon from the base renderer.
         */
        protected JLabel getLabel()
        {
            //we just return the first element
            return labels[0];
        }

        /**
         * Adds 3 pixels to the summed label widths; height comes from the first label only.
         */
        public Dimension getPreferredSize()
        {
            int width = 0;

            for (JLabel label : labels)
                width += label.getPreferredSize().width;

            return new Dimension(width + 3, 
                    labels[0].getPreferredSize().height);
        }
    }

    public static abstract class BaseTreeCellRenderer extends JPanel 
        implements TreeCellRenderer
    {
        private DefaultTreeCellRenderer defaultRenderer;
        protected boolean hasFocus;
        private boolean selected;

        public BaseTreeCellRenderer()
        {
            defaultRenderer = new DefaultTreeCellRenderer();
            setOpaque(false);
        }

        /**
         * Sets the icon that is used to represent a non-leaf that is 
         * expanded.
         */
        public void setOpenIcon(Icon newIcon) 
        {
            defaultRenderer.setOpenIcon(newIcon);
        }

        /**
         * Returns the icon that is used to represent a non-leaf that is 
         * expanded.
         */
        public Icon getOpenIcon() 
        {
            return defaultRenderer.getOpenIcon();
        }

        /**
         * Sets the icon that is used to represent a non-leaf that is 
         * not expanded. 
         */
        public void setClosedIcon(Icon newIcon) 
        {
            defaultRenderer.setClosedIcon(newIcon);
        }

        /**
         * Returns the icon used to represent a non-leaf that is not expanded.
         */
        public Icon getClosedIcon() 
        {
            return defaultRenderer.getClosedIcon();
        }

        /**
         * Sets the icon used to represent a leaf.
         */
        public void setLeafIcon(Icon newIcon) 
        {
            defaultRenderer.setLeafIcon(newIcon);
        }

        /**
         * Returns the icon used to represent a leaf.
         */
        public Icon getLeafIcon() 
        {
            return defaultRenderer.getLeafIcon();
        }
        
        public Component getTreeCellRendererComponent(JTree tree, Object value, 
                boolean selected, boolean expanded, boolean leaf, 
                int row, boolean hasFocus)
        {
            // Stored for paint, which runs later and needs the selection and focus state of this
            // cell.
            this.hasFocus = hasFocus;
            this.selected = selected;

            JComponent rendererComp = (JComponent) 
                defaultRenderer.getTreeCellRendererComponent(tree, value, 
                        selected, expanded, leaf, row, hasFocus);

            //copy over background color from renderer
            setBackground(rendererComp.getBackground());

            //copy over border from renderer
            setBorder(rendererComp.getBorder());

            JLabel label = getLabel();

            // A disabled label shows its disabled icon, so that is the one set here; the normal
            // icon is set only when the tree is enabled.
            if (!tree.isEnabled())
            {
                //disable panel components
                setEnabled(false);

                //disable label icons based on the type of node these are
                if (leaf)
                    label.setDisabledIcon(defaultRenderer.getLeafIcon());
                else if (expanded)
                    label.setDisabledIcon(defaultRenderer.getOpenIcon());
                else
                    label.setDisabledIcon(defaultRenderer.getClosedIcon());
            }
            else
            {
                //enable panel components
                setEnabled(true);

                //enable label icon based on branch state
                if (leaf)
                    label.setIcon(defaultRenderer.getLeafIcon());
                else if (expanded)
                    label.setIcon(defaultRenderer.getOpenIcon());
                else
                    label.setIcon(defaultRenderer.getClosedIcon());
            }

            setComponentOrientation(tree.getComponentOrientation());
            return this;
        }

        protected DefaultTreeCellRenderer getDefaultRenderer()
        {
            return defaultRenderer;
        }

        /**
         * Returns the jlabel that has the icon and text for the 
         * default renderer.
         */
        protected abstract JLabel getLabel();

        /**
         * The background is filled before super.paint so the labels draw over it.
         */
        public void paint(Graphics g)
        {
            Color bColor;

            if (selected)
            {
                bColor = defaultRenderer.getBackgroundSelectionColor();
            }
            else
            {
                bColor = defaultRenderer.getBackgroundNonSelectionColor();
                if (bColor == null) bColor = getBackground();
            }

            //fill the background beside the icon
            int offset = -1;
            if (bColor != null) 
            {
                offset = getIconInset();

                g.setColor(bColor);
                
                // The fill starts after the icon inset, leaving the icon area unfilled; in
                // right-to-left it stops that far short of the right edge.
                if (getComponentOrientation().isLeftToRight()) 
                    g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight());
                else
                    g.fillRect(0, 0, getWidth() - 1 - offset, getHeight());
            }

            //display the border around the label when the node has focus
            if (hasFocus)
            {
                // The inset is only computed once even when both the fill and the focus border
                // need it.
                if (offset == -1) offset = getIconInset();

                Color borderColor = defaultRenderer.getBorderSelectionColor();
                if (borderColor != null)
                {
                    g.setColor(borderColor);

                    if (getComponentOrientation().isLeftToRight())
                        g.drawRect(offset, 0, getWidth()-1-offset, getHeight()-1);
                    else
                        g.drawRect(0, 0, getWidth()-1-offset, getHeight()-1);
                }
            }

            super.paint(g);
        }

        /**
         * Icon width plus gap less one, or 0 without icon or text: a 16-pixel icon with a gap of 4
         * gives 19.
         */
        private int getIconInset()
        {
            Icon icon = getLabel().getIcon();
            String text = getLabel().getText();
            if (icon != null && text != null)
            {
                return icon.getIconWidth() 
                    + Math.max(0, getLabel().getIconTextGap()-1);
            }

            return 0;
        }

        /**
         * Repaints are dropped, as a renderer is only stamped onto the tree and never shown
         * itself.
         */
        public void repaint(long tm, int x, int y, int width, int height) 
        {
        }

        /**
         * Overridden. Does nothing.
         */
        public void repaint(Rectangle r) 
        {
        }
    }

    /**
     * Interface that maps a tree path in one model with the tree path 
     * in another model.
     */
    public static interface TreePathMapper
    {
        /**
         * Maps this tree path with the given model.
         *
         * @param path the path to map
         * @param model the model in whose context we're mapping this path
         * @return path that should be used for the given model.  This method
         * can return null if the given path does not apply to this model.
         */
        public TreePath map(TreePath path, TreeModel model);
    }

    /**
     * Interface that defines an action that needs to be applied to
     * a tree path.
     */
    public static interface TreePathAction
    {
        /**
         * Applies this action to the given tree path.
         */
        public void apply(TreePath path);
    }
}
