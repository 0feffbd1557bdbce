/*
 * Demo window that builds a small tree of book titles and shows it in a HoverTree in the left pane
 * of a split pane. The tree has two category nodes, each holding BookInfo leaves. A nested
 * renderer draws each row as a panel with the node text above a "row: n" label whose color follows
 * selection. BookInfo pairs a title with a file URL built from the working directory, and its
 * toString supplies the text the renderer shows. main creates the frame, ends the process on
 * close, packs the frame and shows it.
 */
package com.A.A.B.demo;

import com.app.ui.widgets.hover.HoverTree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public class TreeTestFrame extends JFrame
{
  public TreeTestFrame() {
    super("TreeTest");
    // The root only groups the two categories; it is hidden below, and root handles keep the
    // categories expandable.
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("The Java Series");
    addBooks(root);
    HoverTree tree = new HoverTree(new DefaultTreeModel(root));
    BookCellRenderer cellRenderer = new BookCellRenderer();
    tree.setCellRenderer(cellRenderer);
    tree.setShowsRootHandles(true);
    tree.setRootVisible(false);
    // Fixed 31-pixel rows leave room for the renderer's two stacked labels.
    tree.setRowHeight(31);

    JScrollPane scrollPane = new JScrollPane(tree);
    // Empty border of 10 pixels at the top and left and 1 pixel at the bottom and right.
    scrollPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 1, 1));

    JSplitPane splitPane = new JSplitPane();
    splitPane.setLeftComponent(scrollPane);
    splitPane.setRightComponent(new JPanel());
    getContentPane().add(splitPane, BorderLayout.CENTER);
  }

  /**
   * Category nodes carry plain strings and leaves carry BookInfo objects; both render through
   * toString. Two entries pass an empty filename, so their URL points at the base directory
   * itself.
   */
  private void addBooks(DefaultMutableTreeNode root) {
    DefaultMutableTreeNode book;

    DefaultMutableTreeNode programmer = new DefaultMutableTreeNode("Books for Java Programmers");
    root.add(programmer);
    book = new DefaultMutableTreeNode(
        new BookInfo("The Java Tutorial: Object-Oriented Programming for the Internet",
                     "tutorial.html"));
    programmer.add(book);

    book = new DefaultMutableTreeNode(
        new BookInfo("The Java Tutorial Continued: The Rest of the JDK",
                     "tutorialcont.html"));
    programmer.add(book);

    book = new DefaultMutableTreeNode(new BookInfo("The JFC Swing Tutorial: A Guide to Constructing GUIs",
                                                   "swingtutorial.html"));
    programmer.add(book);

    book = new DefaultMutableTreeNode(new BookInfo("The Java Programming Language", "arnold.html"));
    programmer.add(book);

    book = new DefaultMutableTreeNode(new BookInfo("The Java FAQ", ""));
    programmer.add(book);

    book = new DefaultMutableTreeNode(new BookInfo("The Java Class Libraries: An Annotated Reference",
                                                   "chanlee.html"));
    programmer.add(book);

    book = new DefaultMutableTreeNode(new BookInfo("Concurrent Programming in Java: Design Principles and Patterns",
                                                   "thread.html"));
    programmer.add(book);


    DefaultMutableTreeNode bookImpl = new DefaultMutableTreeNode("Books for Java Implementers");
    root.add(bookImpl);

    book = new DefaultMutableTreeNode(new BookInfo("The Java Virtual Machine Specification",
                                                   "vm.html"));
    bookImpl.add(book);

    book = new DefaultMutableTreeNode(new BookInfo("The Java Language Specification", ""));
    bookImpl.add(book);
  }

  public static void main(String args[]) {
    JFrame frame = new TreeTestFrame();
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // The default close operation only hides the frame; this ends the JVM.
        System.exit(0);
      }
    });
    frame.pack();
    frame.setVisible(true);
  }

  /**
   * Ignores the label that DefaultTreeCellRenderer would normally return and hands back one shared
   * panel, refilled for every row, so the returned component must not be kept between calls.
   */
  private class BookCellRenderer extends DefaultTreeCellRenderer {
    JLabel titleLabel = new JLabel();
    JPanel panel = new JPanel();
    JLabel rowLabel = new JLabel();

    public BookCellRenderer() {
      panel.setLayout(new GridLayout(0, 1));
      panel.add(titleLabel);
      panel.add(rowLabel);
      // Only the row label is opaque, so only its background color shows; the title label shows
      // whatever is behind it.
      rowLabel.setOpaque(true);
    }

    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus) {
      // Green marks the selected row and gray marks every other row.
      if (sel) {
    	  rowLabel.setBackground(Color.green);
      } else {
    	  rowLabel.setBackground(Color.gray);
      }
      
      titleLabel.setText(value.toString());
      // row is the visible row index that JTree passes in, so it changes as nodes expand and
      // collapse.
      rowLabel.setText("row: " + row);

      return panel;
    }
  }

  private class BookInfo {
    public String title;
    public URL url;
    /**
     * Built per instance from system properties: user.dir "/work" with separator "/" gives
     * "file:/work/", so "vm.html" becomes file:/work/vm.html.
     */
    public String baseUrl = "file:" + System.getProperty("user.dir") + System.getProperty("file.separator");

    public BookInfo(String book, String filename) {
      title = book;
      try {
        // A MalformedURLException leaves url null and prints a message instead of stopping the
        // tree build.
        url = new URL(baseUrl + filename);
      } catch (MalformedURLException e) {
        System.err.println("Attempted to create a BookInfo with a bad URL: " + url);
        url = null;
      }
    }

    /**
     * The tree and its renderer show this title for each book leaf.
     */
    public String toString() {
      return title;
    }
  }
}
