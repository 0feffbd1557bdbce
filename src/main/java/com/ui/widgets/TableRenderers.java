/*
 * Groups JTable cell renderers built on SearchTableCellRenderer. CellRenderer can hide the
 * selection or focus look, passes values through a convertValue hook, and lets a model that
 * implements CellStyleProvider override the colors and font style of each cell. ColorCellRenderer
 * and IconCellRenderer run CellRenderer first and then replace the text and icon.
 * CompositeRenderer lays out several HighlightLabels in a row for a String[] value, takes its
 * colors and border from an internal CellRenderer, and highlights the search text in the first
 * label that matches.
 */
package com.ui.widgets;

import com.branenex.HighlightLabel;
import com.branenex.SearchTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class TableRenderers {

    public static class CellRenderer extends SearchTableCellRenderer {
        private boolean ignoreSelection;
        private boolean ignoreFocus;

        public CellRenderer(int alignment, boolean ignoreSelection, boolean ignoreFocus) {
            this.ignoreSelection = ignoreSelection;
            this.ignoreFocus = ignoreFocus;
            setHorizontalAlignment(alignment);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            // When an ignore flag is set, false is passed to the superclass, so it draws no
            // selection or focus look.
            Component comp = super.getTableCellRendererComponent(table, convertValue(value),
                                                                 ignoreSelection ? false : isSelected,
                                                                 ignoreFocus ? false : hasFocus,
                                                                 row, column);
            TableModel model = table.getModel();

            if (model instanceof CellStyleProvider) {
                CellStyleProvider cellStyleProvider = (CellStyleProvider) model;
                Color foreground = cellStyleProvider.getForeground(row, column);
                if (foreground != null) {
                    setForeground(foreground);
                } else {
                    // Uses the original isSelected. Selection colors apply only when the cell is
                    // selected and focus is absent or ignored; for example, a selected and focused
                    // cell with ignoreFocus false gets the table's normal foreground.
                    if (isSelected && (!hasFocus || ignoreFocus)) {
                        setForeground(table.getSelectionForeground());
                    } else {
                        setForeground(table.getForeground());
                    }
                }

                Color background = cellStyleProvider.getBackground(row, column);
                // A provider background is ignored on selected cells so the selection stays
                // visible.
                if (background != null && !isSelected) {
                    setBackground(background);
                } else {
                    if (isSelected && (!hasFocus || ignoreFocus)) {
                        setBackground(table.getSelectionBackground());
                    } else {
                        setBackground(table.getBackground());
                    }
                }

                // TRUE makes the font bold, FALSE makes it plain, and null leaves it unchanged.
                Boolean bold = cellStyleProvider.isBold(row, column);
                if (bold != null) {
                    setFont(getFont().deriveFont(bold ? Font.BOLD : Font.PLAIN));
                }
                Boolean italic = cellStyleProvider.isItalic(row, column);
                // deriveFont(ITALIC) replaces the whole style, so a cell marked both bold and
                // italic is shown as plain italic.
                if (italic != null && italic) {
                    setFont(getFont().deriveFont(Font.ITALIC));
                }
            }
            return comp;
        }

        /**
         * Subclasses override this to change what the superclass displays; the default passes the
         * value through unchanged.
         */
        protected Object convertValue(Object value) {
            return value;
        }
    }

    public static abstract class ColorCellRenderer extends CellRenderer {
        /**
         * A single icon instance is shared by every cell and recolored on each call.
         */
        private StripedIcon colorIcon = new StripedIcon(null, Color.black);

        protected abstract Color getColor(Object value);

        public ColorCellRenderer() {
            super(SwingConstants.LEFT, false, true);
            setIconTextGap(8);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            Color color;
            String text;
            // A null value shows "Unknown" with a white swatch, so getColor is only called with
            // non-null values.
            if (value == null) {
                color = Color.WHITE;
                text = "Unknown";
            } else {
                color = getColor(value);
                text = value.toString();
            }
            setText(text);
            colorIcon.setColor(color);
            setIcon(colorIcon);

            return this;
        }
    }

    public static class CompositeRenderer extends JPanel implements TableCellRenderer {
        private CellRenderer renderer;
        private Color[] colors;
        private int columnCount;
        private HighlightLabel[] labels;
        private String searchText;

        /**
         * Stores the pattern for later rendering calls and also applies it to the existing labels.
         */
        public void setAllLabels(String pattern) {
            searchText = pattern;
            for (int i = 0; i < columnCount; i++) {
                labels[i].setSearchText(pattern);
            }
        }

        /**
         * fonts and colors need at least columnCount entries; a null font keeps the label default,
         * and a null color makes the label follow the renderer's foreground. Glue is added before
         * the labels for RIGHT, after them for LEFT, and on both sides for CENTER.
         */
        public CompositeRenderer(int alignment, boolean ignoreSelection, boolean ignoreFocus, int columnCount, Font[] fonts, Color[] colors) {
            renderer = new CellRenderer(alignment, ignoreSelection, ignoreFocus);
            this.columnCount = columnCount;
            this.colors = colors;

            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            labels = new HighlightLabel[columnCount];
            if (alignment == SwingConstants.RIGHT || alignment == SwingConstants.CENTER) {
                add(Box.createHorizontalGlue());
            }
            for (int i = 0; i < columnCount; i++) {
                labels[i] = new HighlightLabel(" ");
                if (fonts[i] != null) {
                    labels[i].setFont(fonts[i]);
                }
                add(labels[i]);
            }
            if (alignment == SwingConstants.LEFT || alignment == SwingConstants.CENTER) {
                add(Box.createHorizontalGlue());
            }
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            // The inner renderer only supplies the background, foreground and border for this
            // cell.
            JComponent rendererComponent = (JComponent)renderer.getTableCellRendererComponent(table, value,
                                                             isSelected, hasFocus, row, column);
            setBackground(rendererComponent.getBackground());
            setBorder(rendererComponent.getBorder());
            // value must be a String[] with at least columnCount entries.
            String[] values = ((String[])value);
            boolean indirectSearch = false;
            for (int i = 0; i < columnCount; i++) {
                HighlightLabel l = labels[i];
                // After a label matches, later labels of this row lose their search text, so only
                // the first match is highlighted; each row starts again from setAllLabels' text.
                l.setSearchText(indirectSearch ? null : searchText);
                l.setText(values[i]);
                if (l.hasMatch()) {
                    indirectSearch = true;
                }
                l.setBackground(rendererComponent.getBackground());
                if (colors[i] != null) {
                    l.setForeground(colors[i]);
                } else {
                    l.setForeground(rendererComponent.getForeground());
                }
            }
            return this;
        }
    }

    public static class IconCellRenderer extends CellRenderer {
        public IconCellRenderer() {
            super(SwingConstants.LEFT, false, true);
        }

        /**
         * value must be an Icon or null, and the text is cleared so only the icon shows.
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            setText(null);
            setIcon((Icon)value);

            return this;
        }
    }

    private TableRenderers() {
    }

    /**
     * Each method may return null to keep the renderer's default for that cell.
     */
    public interface CellStyleProvider {
        Color getForeground(int row, int column);

        Boolean isBold(int row, int column);

        Boolean isItalic(int row, int column);

        Color getBackground(int row, int column);
    }
}
