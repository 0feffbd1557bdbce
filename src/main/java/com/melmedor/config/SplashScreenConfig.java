package com.melmedor.config;

import com.melmedor.config2.TextStyle;

import org.jdom.Element;

/**
 * The splash screen shown while the application starts, with a status line and a version line.
 */
public class SplashScreenConfig extends ConfigElement {
    private static final String SPLASH_TAG = "splashScreen";
    private static final String SHOW_TAG = "show";
    private static final String IMAGE_TAG = "image";
    private static final String HIDE_ON_WINDOW_TAG = "hideOnWindow";
    private static final String ALWAYS_ON_TOP_TAG = "alwaysOnTop";
    private static final String WIDTH_TAG = "width";
    private static final String HEIGHT_TAG = "height";

    private boolean showSplash;
    private String imagePath = "";
    /**
     * hideOnWindow starts true. The other flags start false.
     */
    private boolean hideOnWindow = true;
    private boolean alwaysOnTop;
    /**
     * Width and height start at -1 and are saved and loaded unchanged.
     */
    private int width = -1;
    private int height = -1;
    private TextStyle statusLine;
    private TextStyle versionLine;

    public SplashScreenConfig(Project config) {
        super(config);
        statusLine = new TextStyle(config, "statusLine");
        versionLine = new TextStyle(config, "versionLine");
    }

    public boolean isShowSplash() {
        return showSplash;
    }

    public void setShowSplash(boolean showSplash) {
        // The change is fired before the field is updated, so listeners can still read the old
        // value from the field.
        fireBooleanChange(SHOW_TAG, this.showSplash, showSplash);
        this.showSplash = showSplash;
    }

    public String getImagePath(boolean expand) {
        return expandValue(imagePath, expand);
    }

    public void setImagePath(String imagePath) {
        fireStringChange(IMAGE_TAG, this.imagePath, imagePath);
        this.imagePath = imagePath;
    }

    /**
     * Whether the splash screen closes once the application shows a window.
     */
    public boolean isHideOnWindow() {
        return hideOnWindow;
    }

    public void setHideOnWindow(boolean hideOnWindow) {
        fireBooleanChange(HIDE_ON_WINDOW_TAG, this.hideOnWindow, hideOnWindow);
        this.hideOnWindow = hideOnWindow;
    }

    public boolean isAlwaysOnTop() {
        return alwaysOnTop;
    }

    public void setAlwaysOnTop(boolean alwaysOnTop) {
        fireBooleanChange(ALWAYS_ON_TOP_TAG, this.alwaysOnTop, alwaysOnTop);
        this.alwaysOnTop = alwaysOnTop;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        fireIntChange(WIDTH_TAG, this.width, width);
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        fireIntChange(HEIGHT_TAG, this.height, height);
        this.height = height;
    }

    public TextStyle getStatusLine() {
        return statusLine;
    }

    public TextStyle getVersionLine() {
        return versionLine;
    }

    @Override
    public void saveToXml(Element parent) {
        Element element = new Element(SPLASH_TAG);
        setBooleanAttribute(element, SHOW_TAG, showSplash);
        setStringAttribute(element, IMAGE_TAG, imagePath);
        setBooleanAttribute(element, HIDE_ON_WINDOW_TAG, hideOnWindow);
        setBooleanAttribute(element, ALWAYS_ON_TOP_TAG, alwaysOnTop);
        setIntAttribute(element, WIDTH_TAG, width);
        setIntAttribute(element, HEIGHT_TAG, height);
        // Both text styles are written inside the splash element, after its attributes and before
        // the element joins the parent.
        statusLine.saveToXml(element);
        versionLine.saveToXml(element);
        parent.addContent(element);
    }

    @Override
    public void loadFromXml(Element parent) {
        Element element = parent.getChild(SPLASH_TAG);
        // A missing splash element keeps all defaults. Each missing attribute keeps its current
        // value, because that value is passed as the fallback.
        if (element != null) {
            showSplash = getBooleanAttribute(element, SHOW_TAG, showSplash);
            // The image is read as a path attribute. The other fields are read as plain values.
            imagePath = getPathAttribute(element, IMAGE_TAG, imagePath);
            hideOnWindow = getBooleanAttribute(element, HIDE_ON_WINDOW_TAG, hideOnWindow);
            alwaysOnTop = getBooleanAttribute(element, ALWAYS_ON_TOP_TAG, alwaysOnTop);
            width = getIntAttribute(element, WIDTH_TAG, width);
            height = getIntAttribute(element, HEIGHT_TAG, height);
            // Both text styles read from inside the splash element, not from the parent.
            statusLine.loadFromXml(element);
            versionLine.loadFromXml(element);
        }
    }
}
