/*
 * Describes a positioned piece of text with font name, size, colour and weight, and maps it to
 * attributes of an element whose name is given at construction. Setters report each change under
 * the attribute name before storing the value. The nested FontWeight table lists nine weights from
 * 100 to 900 in ascending order, and findWeight relies on that order to round a numeric weight up
 * to a table entry.
 */
package com.melmedor.config2;

import com.melmedor.config.ConfigElement;
import com.melmedor.config.Project;

import org.jdom.Element;

public class TextStyle extends ConfigElement {
    public static final String xElement = "x";
    public static final String yElement = "y";
    public static final String textElement = "text";
    public static final String fontElement = "font";
    public static final String fontSizeElement = "fontSize";
    public static final String fontColorElement = "fontColor";
    public static final String fontWeightElement = "fontWeight";

    /**
     * Immutable pairing of a numeric weight with its display label; toString returns the label, so
     * the object displays as its label wherever toString is used.
     */
    public static class FontWeight {
        private final int weight;
        private final String label;

        private FontWeight(int weight, String label) {
            this.weight = weight;
            this.label = label;
        }

        public int getWeight() {
            return weight;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public static final int weightThin = 100;
    public static final int weightExtraLight = 200;
    public static final int weightLight = 300;
    public static final int weightNormal = 400;
    public static final int weightMedium = 500;
    public static final int weightSemiBold = 600;
    public static final int weightBold = 700;
    public static final int weightExtraBold = 800;
    public static final int weightHeavy = 900;

    /**
     * Kept in ascending weight order, which findWeight depends on.
     */
    public static final FontWeight[] fontWeights = new FontWeight[]{
        new FontWeight(weightThin, "Thin"),
        new FontWeight(weightExtraLight, "Extra light"),
        new FontWeight(weightLight, "Light"),
        new FontWeight(weightNormal, "Normal"),
        new FontWeight(weightMedium, "Medium"),
        new FontWeight(weightSemiBold, "Semi bold"),
        new FontWeight(weightBold, "Bold"),
        new FontWeight(weightExtraBold, "Extra bold"),
        new FontWeight(weightHeavy, "Heavy")
    };
    /**
     * Index 4 is 500, labeled Medium, and the constructor uses it as the default weight.
     */
    public static final int defaultWeightIndex = 4;

    /**
     * Returns the first entry whose weight is at least the given value, rounding up. For example,
     * 450 gives Medium (500), 400 gives Normal, values at or below 100 give Thin, and anything
     * above 900 falls through to the last entry, Heavy.
     */
    public static FontWeight findWeight(int weightValue) {
        for(FontWeight weight : fontWeights) {
            if(weight.getWeight() >= weightValue) {
                return weight;
            }
        }
        return fontWeights[fontWeights.length-1];
    }

    private String elementName;
    private int xPos;
    private int yPos;
    private String textValue;
    private String fontName;
    private int fontSize;
    private String fontColor;
    private int fontWeight;

    public TextStyle(Project owner, String elementName) {
        super(owner);
        xPos = 20;
        yPos = 0;
        textValue = "";
        fontName = "Arial";
        fontSize = 8;
        fontColor = "0,0,0";
        // The default weight is read from the table rather than written as a literal, so it
        // follows defaultWeightIndex.
        fontWeight = fontWeights[defaultWeightIndex].getWeight();
        this.elementName = elementName;
    }

    public int getXPos() {
        return xPos;
    }

    public void setXPos(int xPos) {
        fireIntChange(xElement, this.xPos, xPos);
        this.xPos = xPos;
    }

    public int getYPos() {
        return yPos;
    }

    public void setYPos(int yPos) {
        fireIntChange(yElement, this.yPos, yPos);
        this.yPos = yPos;
    }

    /**
     * Returns the stored text, with variables expanded when expand is true; setText stores the
     * unexpanded form.
     */
    public String getText(boolean expand) {
        return expandValue(textValue, expand);
    }

    public void setText(String textValue) {
        fireStringChange(textElement, this.textValue, textValue);
        this.textValue = textValue;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        fireStringChange(fontElement, this.fontName, fontName);
        this.fontName = fontName;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        fireIntChange(fontSizeElement, this.fontSize, fontSize);
        this.fontSize = fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        fireStringChange(fontColorElement, this.fontColor, fontColor);
        this.fontColor = fontColor;
    }

    public int getFontWeight() {
        return fontWeight;
    }

    public void setFontWeight(int fontWeight) {
        fireIntChange(fontWeightElement, this.fontWeight, fontWeight);
        this.fontWeight = fontWeight;
    }

    @Override
    public void saveToXml(Element parent) {
        Element elem = new Element(elementName);
        setIntAttribute(elem, xElement, xPos);
        setIntAttribute(elem, yElement, yPos);
        setAttribute(elem, textElement, textValue);
        setAttribute(elem, fontElement, fontName);
        setIntAttribute(elem, fontSizeElement, fontSize);
        setAttribute(elem, fontColorElement, fontColor);
        setIntAttribute(elem, fontWeightElement, fontWeight);
        parent.addContent(elem);
    }

    @Override
    public void loadFromXml(Element parent) {
        // Reads from the named child of parent, matching saveToXml; with no such child, every
        // field keeps its current value.
        Element elem = parent.getChild(elementName);
        if(elem == null) {
            return;
        }

        // Each numeric and string attribute falls back to the field's current value when absent.
        xPos = getIntAttribute(elem, xElement, xPos);
        yPos = getIntAttribute(elem, yElement, yPos);
        // The fallback depends on presence. With no text attribute, the current text is kept; with
        // one present, the fallback passed is empty, so an attribute for which getStringAttribute
        // returns its fallback clears the text instead of keeping the old one.
        textValue = getStringAttribute(elem, textElement, elem.getAttribute(textElement) == null? textValue : "");
        fontName = getStringAttribute(elem, fontElement, fontName);
        fontSize = getIntAttribute(elem, fontSizeElement, fontSize);
        fontColor = getStringAttribute(elem, fontColorElement, fontColor);
        fontWeight = getIntAttribute(elem, fontWeightElement, fontWeight);
    }
}
